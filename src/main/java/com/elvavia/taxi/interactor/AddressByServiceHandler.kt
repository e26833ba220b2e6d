/*
 * Passes the first address of a lookup response, or null if the list is empty, to the callback.
 */
package com.elvavia.taxi.interactor

import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.CityData

internal class AddressByServiceHandler(
    private val onResult: (Address?) -> Unit
) :
    (CityData) -> Unit {
    override fun invoke(it: CityData) {
        onResult.invoke(it.data.firstOrNull())
    }
}
