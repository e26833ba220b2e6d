/*
 * Forwards a FavouriteAddress to onFavouriteSelected with isStartAddressChanges and
 * selectedIntercity, both read at invoke time. Nothing happens while callback is null.
 */
package com.elvavia.taxi.ui.customview

import com.elvavia.taxi.features.favourites.FavouriteAddress

internal class SelectFavouriteAction(
        private val addressView: AddressView,
        private val address: FavouriteAddress
) : () -> Unit {
    override fun invoke() {
        addressView.callback?.onFavouriteSelected(
                addressView,
                address,
                addressView.isStartAddressChanges,
                addressView.selectedIntercity
        )
    }
}
