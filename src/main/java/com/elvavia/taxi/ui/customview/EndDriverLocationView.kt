/*
 * A bottom sheet built on BaseBottomView that shows the end-driver-location layout. Its only
 * action is a close button that hides the sheet.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.elvavia.taxi.databinding.ViewEndDriverLocationBinding

class EndDriverLocationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseBottomView(context, attrs, defStyleAttr) {

    /**
     * Inflated without attaching, then added through addBottomView in bindView.
     */
    private val binding = ViewEndDriverLocationBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        bindView()
        setUpListeners()
    }

    private fun bindView() {
        addBottomView(binding.root)
    }

    private fun setUpListeners() {
        binding.bvClose.setOnClickListener {
            hide()
        }
    }

}
