/*
 * Builds the layout for a map marker's info window from a Tooltip, showing only its address. The
 * text is set once in init.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.elvavia.taxi.databinding.MarkerInfoWindowBinding

class InfoWindowView(
        context: Context,
        private val tooltip: Tooltip
) : LinearLayout(context) {

    private val binding: MarkerInfoWindowBinding = MarkerInfoWindowBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        addView(binding.root)
        setData()
    }

    private fun setData() {
        with(binding) {
            tvName.text = tooltip.address
        }
    }

    /**
     * Holds only the address string shown in the window.
     */
    data class Tooltip(
            val address: String,
    )
}
