/*
 * A bottom view asks the user to confirm or cancel a payment method change, and reports the choice
 * through an optional Callback. Its layout is inflated detached and then placed through
 * BaseBottomView.addBottomView during init. Each button hides the view first and then notifies the
 * callback, passing the view itself.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.elvavia.taxi.databinding.ViewAcceptChangePaymentWayBinding

class AcceptChangePaymentWayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseBottomView(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent false, because bindView adds the root through addBottomView
     * rather than as a direct child.
     */
    private val binding = ViewAcceptChangePaymentWayBinding.inflate(LayoutInflater.from(context), this, false)
    private var callback: Callback? = null

    /**
     * Runs after the binding initializer above, since initializers execute in declaration order.
     */
    init {
        bindView()
        setUpListeners()
    }

    private fun bindView() {
        this.addBottomView(binding.root)
    }

    private fun setUpListeners() {
        binding.bvChange.setOnClickListener {
            // Hiding comes before notifying. With no callback set, the click only hides the view.
            hide()
            callback?.onChangeClicked(this)
        }

        binding.bvCancel.setOnClickListener {
            hide()
            callback?.onCancelClicked(this)
        }
    }

    fun setTitle(title: String) {
        binding.tvTitle.text = title
    }

    fun setDescription(description: String) {
        binding.tvBody.text = description
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    interface Callback {
        fun onCancelClicked(view: AcceptChangePaymentWayView)
        fun onChangeClicked(view: AcceptChangePaymentWayView)
    }
}
