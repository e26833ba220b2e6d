package com.elvavia.taxi.model.city;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One taxi service, which serves one city. Java getters let Kotlin callers read both id and
 * getId().
 */
public class TaxiService implements Serializable {

    @SerializedName("id")
    private long id;

    @SerializedName("city")
    private City city;

    @SerializedName("local_name")
    private String localName;

    /**
     * The name that intercity addresses carry, compared as is.
     */
    @SerializedName("original_local_name")
    private String originalLocalName;

    public long getId() {
        return id;
    }

    public City getCity() {
        return city;
    }

    public String getLocalName() {
        return localName;
    }

    public String getOriginalLocalName() {
        return originalLocalName;
    }
}
