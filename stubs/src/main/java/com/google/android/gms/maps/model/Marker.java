// Stand-in for Google Play services maps: a marker kept in its map's marker list until removed.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final Collection<? super Marker> owner;
    /**
     * Fixed here, while the real Marker can be moved with setPosition.
     */
    private final LatLng position;
    private final boolean flat;
    private final BitmapDescriptor icon;
    private final float zIndex;
    private float anchorU;
    private float anchorV;
    private float rotation;

    /** Made by GoogleMap.addMarker; remove() takes the marker out of owner. */
    public Marker(MarkerOptions options, Collection<? super Marker> owner) {
        if (options.position == null) {
            throw new IllegalArgumentException("no position set in MarkerOptions");
        }
        this.owner = owner;
        position = options.position;
        flat = options.flat;
        icon = options.icon;
        zIndex = options.zIndex;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        owner.add(this);
    }

    public void remove() {
        owner.remove(this);
    }

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    @Override
    public String toString() {
        return "Marker{position=" + position + ", flat=" + flat + ", zIndex=" + zIndex + ", anchor=("
                + anchorU + "," + anchorV + "), rotation=" + rotation + ", icon=" + (icon != null) + "}";
    }
}
