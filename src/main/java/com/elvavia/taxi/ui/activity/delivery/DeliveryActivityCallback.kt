/*
 * Lists what delivery fragments may ask of their host: setting the title, switching screens, and
 * requesting, selecting or removing addresses. Results come back to the fragments through the
 * host, not as return values.
 */
package com.elvavia.taxi.ui.activity.delivery

import com.elvavia.taxi.features.favourites.FavouriteAddress
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.ui.activity.delivery.fragment.BaseDeliveryFragment

interface DeliveryActivityCallback {

    fun setToolbarTitle(titleRes: Int)

    /**
     * Callers that omit newTask push onto the back stack; passing true clears it first.
     */
    fun navigate(fragment: BaseDeliveryFragment, newTask: Boolean = false)

    fun searchAddress(request: String, streetId: String?)

    fun getMyAddresses()
    fun getRecentAddresses(isStart: Boolean)
    fun getFavouriteAddresses()

    fun onAddressSelected(isSending: Boolean, startAddress: Address, endAddress: Address)
    fun onFavouriteAddressSelected(
        isSending: Boolean,
        startAddress: Address,
        endAddress: FavouriteAddress
    )

    fun onMyAddressRemove(address: Address)
    fun onRecentAddressRemove(isStart: Boolean, address: Address)
    fun onFavouriteAddressRemove(address: FavouriteAddress)

}
