package com.elvavia.taxi.model.city;

import com.elvavia.taxi.model.Location;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The city of a taxi service. locName is a translation key; location is the city centre.
 */
public class City implements Serializable {

    @SerializedName("key")
    private String key;

    @SerializedName("loc_name")
    private String locName;

    @SerializedName("location")
    private Location location;

    /**
     * List selection state only; transient, so it is neither sent nor stored.
     */
    private transient boolean isSelected;

    public String getKey() {
        return key;
    }

    public String getLocName() {
        return locName;
    }

    public Location getLocation() {
        return location;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
