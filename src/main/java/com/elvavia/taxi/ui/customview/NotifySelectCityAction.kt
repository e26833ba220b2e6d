/*
 * Forwards a city-selection request to the address view's callback, if one is set.
 */
package com.elvavia.taxi.ui.customview

internal class NotifySelectCityAction(
        private val addressView: AddressView
) : () -> Unit {
    override fun invoke() {
        addressView.callback?.onSelectCityClicked(addressView)
    }
}
