/*
 * A bottom sheet built on BaseBottomView that holds a delete button and a close button. Delete
 * runs the optional listener and then hides the sheet; close only hides it.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.elvavia.taxi.databinding.ViewDeleteAccountBinding

class DeleteAccountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseBottomView(context, attrs, defStyleAttr) {

    /**
     * Inflated without attaching, then added through addBottomView in bindView.
     */
    private val binding = ViewDeleteAccountBinding.inflate(LayoutInflater.from(context), this, false)

    private var onDeleteListener: (() -> Unit)? = null

    init {
        bindView()
        setUpListeners()
    }

    private fun bindView() {
        addBottomView(binding.root)
    }

    private fun setUpListeners() {
        binding.bvDelete.setOnClickListener {
            // The listener runs before hide. If no listener is set, the click only hides the
            // sheet.
            onDeleteListener?.invoke()
            hide()
        }
        binding.bvClose.setOnClickListener {
            hide()
        }
    }

    /**
     * Replaces any earlier listener. Passing null clears it.
     */
    fun setOnDeleteListener(onDeleteListener: (() -> Unit)?) {
        this.onDeleteListener = onDeleteListener
    }
}
