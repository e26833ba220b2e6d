/*
 * When invoked, schedules NotifySelectCityAction on the address view after 300 ms through
 * safePostDelayed.
 */
package com.elvavia.taxi.ui.customview

import com.elvavia.taxi.extension.safePostDelayed

internal class DelayedSelectCityAction(
        private val addressView: AddressView
) : () -> Unit {
    override fun invoke() {
        addressView.safePostDelayed(
                300,
                NotifySelectCityAction(addressView)
        )
    }
}
