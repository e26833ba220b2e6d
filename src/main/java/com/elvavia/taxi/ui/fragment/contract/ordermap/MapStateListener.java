package com.elvavia.taxi.ui.fragment.contract.ordermap;

import android.os.Handler;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.elvavia.taxi.ui.fragment.OrderMapFragment;

/**
 * Map State Listener
 *
 * ----------------------------------------------------------------------------------------------------------
 *
 * Diese Klasse dient um zu erkennen wenn Map losgelassen und danach eine Zeit lang nicht angeklickt wurde
 *
 */

public abstract class MapStateListener {
    /**
     * Delay in milliseconds between releasing the map and the call to onMapReleased.
     */
    private static final int TIME_WAIT = 1500;
    private boolean mMapTouched = false;
    private boolean mIsEnableTouch = false;
    /**
     * Built without an explicit Looper, so it posts to the thread that creates this listener,
     * which must have a Looper.
     */
    private Handler mHandler = new Handler();
    private Runnable mRunnable;
    private boolean mIsClickOnMarker = false;
    private boolean mIsClickOnMap = false;

    /**
     * MapStateListener feature for google map
     *
     * @param googleMap {@link GoogleMap}
     */
    public MapStateListener(GoogleMap googleMap, final OrderMapFragment orderMapFragment) {
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap counts as a click and suppresses the pending onMapReleased for the current
                // gesture.
                mIsClickOnMap = true;
            }
        });

        orderMapFragment.setTouchListener(new TouchableWrapper.OnTouchListener() {
            @Override
            public void onTouch() {
                // The pending release callback is cancelled before the subclass reacts to the new
                // touch.
                touchMap();
                onMapTouch();
            }

            @Override
            public void onRelease() {
                releaseMap();
            }
        });

    }


    /**
     * Wenn Karte berührt wurde, wird diese Methode aufgerufen
     */
    public abstract void onMapTouch();

    /**
     * Wird {@link #TIME_WAIT} ms nach dem Loslassen aufgerufen, wenn inzwischen nicht auf die Map geklickt wurde
     */
    public abstract void onMapReleased();


    /**
     * Wenn Map berührt wurde, wird diese Methode aufgerufen
     */
    private void touchMap() {
        // Every new touch clears the click flags and cancels a pending release, so the wait
        // restarts. Example: a release at 0 ms would fire at 1500 ms; a touch at 1000 ms cancels
        // it, and a release at 2000 ms fires at 3500 ms.
        mMapTouched = true;
        mIsClickOnMarker = false;
        mIsClickOnMap = false;

        boolean isHandlerAndRunnable = mHandler != null & mRunnable != null;

        if (isHandlerAndRunnable) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Wenn Map losgelassen wurde, wird mit Zeitverzögerung dieser Methode aufgerufen
     */

    private synchronized void releaseMap() {
        // Only a release that follows a touch schedules work, so a repeated release does nothing.
        if (mMapTouched) {
            mMapTouched = false;

            // While touch is disabled, releases schedule nothing.
            if (mIsEnableTouch) {

                mRunnable = new Runnable() {
                    @Override
                    public void run() {

                        if (!mIsClickOnMarker & !mIsClickOnMap) {
                            onMapReleased();
                        }

                        // The flags are cleared after each run so a click does not carry over to
                        // the next gesture.
                        mIsClickOnMarker = false;
                        mIsClickOnMap = false;
                    }
                };

                mHandler.postDelayed(mRunnable, TIME_WAIT);
            }
        }
    }

    /**
     * Aktiviert/deaktiviert die verzögerte Meldung nach dem Loslassen der Map
     */

    public void setEnableTouch(boolean enable) {
        this.mIsEnableTouch = enable;
    }
}
