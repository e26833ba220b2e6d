/*
 * Gson envelope whose "data" key holds a list of TaxiService entries; the field stays null if the
 * key is absent.
 */
package com.elvavia.taxi.model.city;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServicesResponse {

    @SerializedName("data")
    private List<TaxiService> data;

    public List<TaxiService> getData() {
        return data;
    }

    public void setData(List<TaxiService> data) {
        this.data = data;
    }
}
