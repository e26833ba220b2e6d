/*
 * When invoked, re-enables vertical swiping on the given address view.
 */
package com.elvavia.taxi.ui.customview

internal class EnableVerticalSwipeAction(
        private val addressView: AddressView
) : () -> Unit {
    override fun invoke() {
        addressView.setVerticalSwipeEnabled(true)
    }
}
