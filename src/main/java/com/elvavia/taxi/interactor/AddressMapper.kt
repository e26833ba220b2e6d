package com.elvavia.taxi.interactor

import com.elvavia.taxi.features.favourites.FavouriteAddress
import com.elvavia.taxi.model.Address

internal object AddressMapper {
    /**
     * The favourite's address text, point, address id and entrance; everything else keeps the
     * Address defaults.
     */
    fun mapFavouriteToAddress(favourite: FavouriteAddress): Address = Address(
        displayName = favourite.address,
        location = favourite.point,
        addressId = favourite.addressId,
        id = favourite.addressId,
        entrance = favourite.entrance
    )
}
