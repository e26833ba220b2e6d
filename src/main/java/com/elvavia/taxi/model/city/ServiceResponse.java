/*
 * Gson envelope whose "data" key holds a single TaxiService; ServicesResponse is the list form.
 */
package com.elvavia.taxi.model.city;

import com.google.gson.annotations.SerializedName;

public class ServiceResponse {

    @SerializedName("data")
    private TaxiService data;

    public TaxiService getData() {
        return data;
    }

    public void setData(TaxiService data) {
        this.data = data;
    }
}
