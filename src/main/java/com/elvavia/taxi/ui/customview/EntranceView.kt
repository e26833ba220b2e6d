/*
 * A bottom sheet for choosing an entrance. The picker's listener keeps the latest entrance and
 * number, and confirm sends them, with the createOrder flag given to show, to the callback before
 * hiding. Each show call replaces the flag and the callback and resets the picker.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.elvavia.taxi.databinding.ViewEntranceBinding
import com.elvavia.taxi.extension.setOnSingleClickListener

class EntranceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseBottomView(context, attrs, defStyleAttr) {

    private val binding = ViewEntranceBinding.inflate(LayoutInflater.from(context), this, false)

    private var callback: Callback? = null

    /**
     * These values start as an empty string and 0. This class never clears them, so confirm sends
     * whatever the picker listener last stored.
     */
    private var entrance = ""
    private var number = 0
    private var createOrder = false

    init {
        bindView()
        setUpListeners()
    }

    private fun bindView() {
        addBottomView(binding.root)
    }

    private fun setUpListeners() {
        binding.epvPicker.setOnEntranceSelectedListener { e, n ->
            entrance = e
            number = n
        }
        // The single-click listener helper guards this action, so a quick double tap should not
        // confirm twice.
        binding.btnConfirm.setOnSingleClickListener {
            callback?.onConfirmClick(entrance, number, createOrder)
            hide()
        }
    }

    /**
     * The callback stays set after hide, and is replaced only by the next call to show.
     */
    fun show(createOrder: Boolean, callback: Callback?) {
        this.createOrder = createOrder
        this.callback = callback
        binding.epvPicker.resetPickerState()
        show()
    }

    interface Callback {
        fun onConfirmClick(entrance: String, entranceNumber: Int, createOrder: Boolean)
    }

}
