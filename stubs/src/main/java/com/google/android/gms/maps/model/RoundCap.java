// Stand-in for Google Play services maps: a round polyline end cap.
package com.google.android.gms.maps.model;

public final class RoundCap extends Cap {
    public RoundCap() {
    }
}
