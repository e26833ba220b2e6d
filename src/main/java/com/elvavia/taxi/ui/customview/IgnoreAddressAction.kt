/*
 * A single shared (Address) -> Unit that accepts any address and does nothing.
 */
package com.elvavia.taxi.ui.customview

import com.elvavia.taxi.model.Address

internal object IgnoreAddressAction : (Address) -> Unit {
    override fun invoke(address: Address) {
        /* no op */
    }
}
