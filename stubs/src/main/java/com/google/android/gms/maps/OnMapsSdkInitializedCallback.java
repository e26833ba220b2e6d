// Stand-in for Google Play services maps: told which renderer MapsInitializer chose.
package com.google.android.gms.maps;

public interface OnMapsSdkInitializedCallback {
    void onMapsSdkInitialized(MapsInitializer.Renderer renderer);
}
