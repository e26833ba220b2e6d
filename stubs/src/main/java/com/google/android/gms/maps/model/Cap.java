// Stand-in for Google Play services maps: the base of polyline end caps.
package com.google.android.gms.maps.model;

public class Cap {
    Cap() {
    }
}
