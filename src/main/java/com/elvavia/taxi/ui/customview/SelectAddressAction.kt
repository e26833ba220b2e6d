/*
 * Reports the address to onAddressSelected with false last. isStartAddressChanges and
 * selectedIntercity are read when invoked, not when built, and a null callback skips the call.
 */
package com.elvavia.taxi.ui.customview

import com.elvavia.taxi.model.Address

internal class SelectAddressAction(
        private val addressView: AddressView,
        private val address: Address
) : () -> Unit {
    override fun invoke() {
        addressView.callback?.onAddressSelected(
                addressView,
                address,
                addressView.isStartAddressChanges,
                addressView.selectedIntercity,
                false
        )
    }
}
