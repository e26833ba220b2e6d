/*
 * Forwards the ride to the address view's callback through onRideSelected. No call is made while
 * callback is null.
 */
package com.elvavia.taxi.ui.customview

import com.elvavia.taxi.model.Ride

internal class SelectRideAction(
        private val addressView: AddressView,
        private val ride: Ride
) : () -> Unit {
    override fun invoke() {
        addressView.callback?.onRideSelected(
                addressView,
                ride
        )
    }
}
