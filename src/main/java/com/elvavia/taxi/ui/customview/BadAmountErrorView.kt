/*
 * Error panel, added through BaseBottomView's addBottomView, that states the maximum card payment
 * amount and hides itself when its close button is tapped.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.BadAmountErrorViewBinding
import com.elvavia.taxi.util.TaxiServicePreference

class BadAmountErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseBottomView(context, attrs, defStyleAttr) {

    private val binding = BadAmountErrorViewBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        bindView()
        setUpListeners()
    }

    private fun bindView() {
        addBottomView(binding.root)

        // The amount is read once here, so a later change to the preference is not reflected in a
        // view that is already built.
        val maxRequestAmount = TaxiServicePreference.cardPaymentMaxRequestAmount
        binding.tvTitle.text = context.getString(R.string.bad_amount_error_message_title, maxRequestAmount)
    }

    private fun setUpListeners() {
        binding.bvClose.setOnClickListener {
            this.hide()
        }
    }
}
