/*
 * Mutable saved-address model for editing, built from any FavouriteAddress or left blank.
 */
package com.elvavia.taxi.features.favourites

import com.elvavia.taxi.model.StreetLocation

class FavouriteAddressUI(
    override var addressType: FavouriteAddressType,
    override var addressId: String,
    override var address: String,
    override var entrance: String?,
    override var point: StreetLocation,
    override var uuid: String? = null,
    override var label: String? = null
) : FavouriteAddress {

    constructor(favourite: FavouriteAddress) : this(
        favourite.addressType,
        favourite.addressId,
        favourite.address,
        favourite.entrance,
        favourite.point,
        favourite.uuid,
        favourite.label
    )

    /**
     * The blank address has type OTHER, an empty id and text, no entrance, and a point at 0.0,
     * 0.0.
     */
    constructor() : this(
        FavouriteAddressType.OTHER,
        "",
        "",
        null,
        StreetLocation(0.0, 0.0)
    )

    /**
     * Comment and icon are always null here, so copying another address through the first
     * constructor drops them.
     */
    override val comment: String? = null
    override val icon: String? = null
}
