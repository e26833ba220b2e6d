/*
 * Gson-mapped form of a favourite address as exchanged with the favourites endpoints, binding JSON
 * keys such as address_type and address_id to the FavouriteAddress properties it overrides. The
 * secondary constructor turns any FavouriteAddress implementation into this class so it can be
 * sent as a request body.
 */
package com.elvavia.taxi.features.favourites.retrofit

import com.google.gson.annotations.SerializedName
import com.elvavia.taxi.features.favourites.FavouriteAddress
import com.elvavia.taxi.features.favourites.FavouriteAddressType
import com.elvavia.taxi.model.StreetLocation

class FavouriteAddressDTO(
        @SerializedName("uuid") override val uuid: String?,
        @SerializedName("address_type") override val addressType: FavouriteAddressType,
        @SerializedName("address_id") override val addressId: String,
        @SerializedName("address") override val address: String,
        @SerializedName("entrance") override val entrance: String?,
        @SerializedName("point") override val point: StreetLocation,
        @SerializedName("comment") override val comment: String?,
        @SerializedName("label") override val label: String?,
        @SerializedName("icon") override val icon: String?
) : FavouriteAddress {

    /**
     * Copies all nine interface properties in declaration order, so a null uuid, entrance,
     * comment, label or icon passes through unchanged.
     */
    constructor(favourite: FavouriteAddress) : this(favourite.uuid, favourite.addressType, favourite.addressId, favourite.address, favourite.entrance, favourite.point, favourite.comment, favourite.label, favourite.icon)
}
