/*
 * Lists the address kinds Gson reads from JSON strings; it also supports Java serialization.
 */
package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

enum class AddressType: Serializable {
    @SerializedName("place")
    PLACE,

    @SerializedName("street_name")
    STREET_NAME,

    /**
     * The JSON value "street" maps to BUILDING, not to a street constant.
     */
    @SerializedName("street")
    BUILDING

    ;
}
