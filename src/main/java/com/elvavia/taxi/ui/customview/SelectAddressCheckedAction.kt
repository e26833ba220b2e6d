/*
 * Same as SelectAddressAction but passes true as the final argument. The view state is read at
 * invoke time, and nothing happens without a callback.
 */
package com.elvavia.taxi.ui.customview

import com.elvavia.taxi.model.Address

internal class SelectAddressCheckedAction(
        private val addressView: AddressView,
        private val address: Address
) : () -> Unit {
    override fun invoke() {
        addressView.callback?.onAddressSelected(
                addressView,
                address,
                addressView.isStartAddressChanges,
                addressView.selectedIntercity,
                true
        )
    }
}
