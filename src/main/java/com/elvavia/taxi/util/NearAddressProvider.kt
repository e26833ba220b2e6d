/*
 * Picks the stored address closest to a position, but only while the pin setting is enabled. It
 * returns null when the list is empty or when the nearest address lies farther than the configured
 * radius.
 */
package com.elvavia.taxi.util

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.elvavia.taxi.model.Address

object NearAddressProvider {

    fun nearest(addresses: List<Address>, location: LatLng): Address? {
        if (!TaxiServicePreference.pinNearRecentAddressEnable || addresses.isEmpty()) return null
        // A zero latitude or longitude counts as no position, so null is returned.
        if (location.latitude == 0.0 || location.longitude == 0.0) return null

        val addressRadius = TaxiServicePreference.pinNearRecentAddressRadius

        return addresses
            .associateBy {
                val addressLatLng = it.location
                val results = FloatArray(2)
                Location.distanceBetween(
                    location.latitude, location.longitude,
                    addressLatLng.latitude, addressLatLng.longitude,
                    results
                )
                results[0]
            }
            .minByOrNull { it.key }
            ?.takeIf { it.key <= addressRadius }
            ?.value
    }
}
