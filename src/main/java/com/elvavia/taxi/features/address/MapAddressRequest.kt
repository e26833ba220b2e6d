/*
 * Pairs an optional cache id with an optional display name, built from a waypoint, an address or a
 * favourite; the name is the fallback when a request has no id.
 */
package com.elvavia.taxi.features.address

import com.elvavia.taxi.features.favourites.FavouriteAddress
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.order.WayPoint

class MapAddressRequest(
    val id: String?, val displayedName: String?
) {
    constructor(waypoint: WayPoint) : this(waypoint.getAddresserId(), waypoint.name)

    constructor(address: Address) : this(address.addressId, address.getDisplayedName())

    constructor(favourite: FavouriteAddress) : this(favourite.addressId, favourite.address)
}
