/*
 * Read-only shape of a saved address, which lets the UI and parcelable classes copy from each
 * other.
 */
package com.elvavia.taxi.features.favourites

import com.elvavia.taxi.model.StreetLocation

interface FavouriteAddress {
    val addressType: FavouriteAddressType
    val addressId: String
    val address: String
    val entrance: String?
    val point: StreetLocation
    val uuid: String?
    val comment: String?
    val label: String?
    val icon: String?
}
