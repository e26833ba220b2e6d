/*
 * A bottom sheet that asks the user to confirm an order cancellation. Both close controls only
 * hide it, while confirm notifies confirmClickListener and then hides it.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.elvavia.taxi.databinding.ViewConfirmCancelOrderBinding
import com.elvavia.taxi.extension.showOrInvisible

class ConfirmCancelOrderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseBottomView(context, attrs, defStyleAttr) {

    var confirmClickListener: ConfirmClickListener? = null
    private val binding =
        ViewConfirmCancelOrderBinding.inflate(LayoutInflater.from(context), this, false)

    /**
     * Assigning this switches flAlert between visible and invisible, so it keeps its space when
     * hidden. The initial true does not run the setter, so the layout's own visibility applies
     * until the first assignment.
     */
    var showAlert: Boolean = true
        set(value) {
            field = value
            binding.flAlert.showOrInvisible(value)
        }

    init {
        addBottomView(binding.root)
        // Click handlers are attached on a later main-loop pass after construction, so taps before
        // then do nothing.
        binding.root.post {
            binding.bvClose.setOnClickListener { hide() }
            binding.flClose.setOnClickListener { hide() }
            binding.bvConfirm.setOnClickListener {
                confirmClickListener?.onConfirmClick()
                hide()
            }
        }

    }

    fun setOnConfirmClickListener(confirmClickListener: ConfirmClickListener) {
        this.confirmClickListener = confirmClickListener
    }

    interface ConfirmClickListener {
        fun onConfirmClick()
    }

}
