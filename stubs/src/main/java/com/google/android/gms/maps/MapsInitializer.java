// Stand-in for Google Play services maps: initialization always succeeds and reports the requested renderer.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public enum Renderer {
        LEGACY,
        LATEST
    }

    public static synchronized int initialize(Context context, Renderer preferredRenderer,
                                              OnMapsSdkInitializedCallback callback) {
        Renderer renderer = preferredRenderer != null ? preferredRenderer : Renderer.LEGACY;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapsSdkInitialized(renderer));
        }
        // Always SUCCESS here; the real call returns an error code when Google Play services is
        // missing.
        return ConnectionResult.SUCCESS;
    }
}
