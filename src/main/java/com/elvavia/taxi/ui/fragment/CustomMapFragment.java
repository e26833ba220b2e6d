package com.elvavia.taxi.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * SupportMapFragment that tells whether a pinch is in progress. Camera listeners use it to skip
 * the idle events of a zoom.
 */
public class CustomMapFragment extends SupportMapFragment {

    /**
     * The camera settles a moment after the fingers lift, so the flag is kept that long.
     */
    private static final long ZOOM_END_DELAY_MS = 500L;

    private boolean isZooming = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        ZoomTouchWrapper wrapper = new ZoomTouchWrapper(inflater.getContext());
        wrapper.addView(mapView);
        return wrapper;
    }

    /**
     * True from the moment a second finger touches the map until shortly after the gesture ends.
     */
    public boolean isZooming() {
        return isZooming;
    }

    private class ZoomTouchWrapper extends FrameLayout {

        private final Runnable endZoom = () -> isZooming = false;

        ZoomTouchWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    removeCallbacks(endZoom);
                    isZooming = false;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    removeCallbacks(endZoom);
                    isZooming = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (isZooming) {
                        postDelayed(endZoom, ZOOM_END_DELAY_MS);
                    }
                    break;
            }
            // The wrapper only observes; the map still gets every event.
            return super.dispatchTouchEvent(event);
        }
    }
}
