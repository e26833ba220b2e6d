/*
 * Describes one menu entry as an icon resource, a text resource and a position that both
 * identifies the entry and orders it.
 */
package com.elvavia.taxi.ui.customview.options

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class OptionUI(
    @DrawableRes
    val iconRes: Int,

    @StringRes
    val textRes: Int,

    val position: Int,
) {
    // Options are identified by their position only
    override fun equals(other: Any?): Boolean {
        return other is OptionUI && other.position == position
    }

    override fun hashCode(): Int {
        return position
    }
}
