/*
 * Holds the response's address list as MapAddressDTO items built from the raw Gson response.
 */
package com.elvavia.taxi.features.address.cloud.retrofit

import com.google.gson.annotations.SerializedName

class AddressResponse(@SerializedName("result") val result: List<MapAddressDTO>) {

    /**
     * A null response or a null result list gives an empty list.
     */
    constructor(response: GsonAddressResponse?) : this(
        response?.result
            ?.map(::MapAddressDTO) ?: listOf()
    )

}
