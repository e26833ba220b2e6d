/*
 * Binds the splash layout, a FrameLayout root, to typed references for its animation, reconnect
 * and update buttons, no-connection panel, progress bar and a text view. inflate creates the
 * hierarchy and hands it to bind. bind looks the children up one by one by resource ID and throws
 * with the resource name of the first one missing. Unlike the other fields, containerSplash is the
 * root itself rather than a looked-up descendant.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;

public final class ActivitySplashBinding implements ViewBinding {
    /**
     * Same object as containerSplash. getRoot returns it typed as FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LottieAnimationView animView;

    @NonNull
    public final ButtonView btnReconnect;

    @NonNull
    public final Button buttonUpdateSplashScreen;

    /**
     * Not found by lookup: bind assigns the root view here, so it is never null and never reported
     * missing.
     */
    @NonNull
    public final FrameLayout containerSplash;

    @NonNull
    public final LinearLayout llNoConnection;

    @NonNull
    public final ProgressBar progressBarSplashScreen;

    @NonNull
    public final TextView tvOrderByNumber;

    private ActivitySplashBinding(@NonNull FrameLayout rootView,
            @NonNull LottieAnimationView animView, @NonNull ButtonView btnReconnect,
            @NonNull Button buttonUpdateSplashScreen, @NonNull FrameLayout containerSplash,
            @NonNull LinearLayout llNoConnection, @NonNull ProgressBar progressBarSplashScreen,
            @NonNull TextView tvOrderByNumber) {
        this.rootView = rootView;
        this.animView = animView;
        this.btnReconnect = btnReconnect;
        this.buttonUpdateSplashScreen = buttonUpdateSplashScreen;
        this.containerSplash = containerSplash;
        this.llNoConnection = llNoConnection;
        this.progressBarSplashScreen = progressBarSplashScreen;
        this.tvOrderByNumber = tvOrderByNumber;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here, and attaching is done separately below.
        // attachToParent true with a null parent fails at addView with a NullPointerException.
        View root = inflater.inflate(R.layout.activity_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySplashBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress, so the code after the labeled block can name
        // exactly which view was absent.
        int id;
        missingId: {
            id = R.id.animView;
            LottieAnimationView animView = ViewBindings.findChildViewById(rootView, id);
            if (animView == null) {
                break missingId;
            }

            id = R.id.btnReconnect;
            ButtonView btnReconnect = ViewBindings.findChildViewById(rootView, id);
            if (btnReconnect == null) {
                break missingId;
            }

            id = R.id.button_update_splash_screen;
            Button buttonUpdateSplashScreen = ViewBindings.findChildViewById(rootView, id);
            if (buttonUpdateSplashScreen == null) {
                break missingId;
            }

            // Taken from rootView directly instead of by a child search, so it adds no
            // missing-view case. A root that is not a FrameLayout fails here with
            // ClassCastException before the remaining lookups run.
            FrameLayout containerSplash = (FrameLayout) rootView;

            id = R.id.llNoConnection;
            LinearLayout llNoConnection = ViewBindings.findChildViewById(rootView, id);
            if (llNoConnection == null) {
                break missingId;
            }

            id = R.id.progress_bar_splash_screen;
            ProgressBar progressBarSplashScreen = ViewBindings.findChildViewById(rootView, id);
            if (progressBarSplashScreen == null) {
                break missingId;
            }

            id = R.id.tvOrderByNumber;
            TextView tvOrderByNumber = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderByNumber == null) {
                break missingId;
            }

            return new ActivitySplashBinding((FrameLayout) rootView, animView, btnReconnect,
                    buttonUpdateSplashScreen, containerSplash, llNoConnection,
                    progressBarSplashScreen, tvOrderByNumber);
        }
        // Only reached through a break, so id is the first absent view in lookup order. For
        // example, progress_bar_splash_screen is reported only when the four lookups before it
        // succeeded.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
