/*
 * Handles the address found for the user's current position. Only the first address is used. The
 * outcome depends on whether its city matches the selected taxi service's city, differs from it,
 * or cannot be used at all.
 */
package com.elvavia.taxi.interactor

import com.elvavia.taxi.model.AddressType
import com.elvavia.taxi.model.CityData
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref

internal class MyAddressHandler(
    private val taxiService: TaxiService?,
    private val orderIteractor: OrderIteractorImpl
) : (CityData) -> Unit {
    override fun invoke(it: CityData) {
        val currentAddress = it.data
        // taxiService must be non-null whenever the list is non-empty, or the !! throws.
        if (currentAddress.isNotEmpty() && taxiService!!.city.key == currentAddress[0].city) {

            // Checks the saved near-city name but saves the key, and only does so when no name is
            // stored yet.
            if (TaxiServicePreference.getNearCityName().isEmpty()) {
                TaxiServicePreference.saveNearCityKey(currentAddress[0].city)
            }
            currentAddress[0].addressType = AddressType.BUILDING
            // The listener is called before currentAddress is stored, so inside the callback
            // settings still hold the previous value.
            orderIteractor.mOnOrderListener.onMyAddress(currentAddress[0])
            UserSettingsPref.currentAddress = currentAddress[0]
        } else if (currentAddress.isNotEmpty() && currentAddress[0].city != "intercity") {
            TaxiServicePreference.saveNearCityKey(currentAddress[0].city)

            orderIteractor.mOnOrderListener.differentCity()
            UserSettingsPref.currentAddress = null

        } else {
            orderIteractor.mOnOrderListener.failedMyLocation()
            UserSettingsPref.currentAddress = null
        }
    }
}
