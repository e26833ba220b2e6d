/*
 * A bottom sheet that tells the user about an extra charge. show(postPayment) fills an HTML title
 * with a colored amount, picks the description text from preferences by payment type, and then
 * opens the sheet. Its single button only dismisses it.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ViewSurchargeBinding
import com.elvavia.taxi.model.surcharge.PostPayment
import com.elvavia.taxi.model.surcharge.PostPaymentType
import com.elvavia.taxi.util.TaxiServicePreference

class SurchargeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseBottomView(context, attrs, defStyleAttr) {

    private val binding: ViewSurchargeBinding = ViewSurchargeBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        bindView()
        setUoListeners()
    }

    private fun bindView() {
        addBottomView(binding.root)
    }

    private fun setUoListeners() {
        binding.bvGoToPayment.setOnClickListener {
            hide()
        }
    }

    fun show(postPayment: PostPayment) {
        // Masking with 0xFFFFFF drops the alpha byte that parseColor adds, so the format gives
        // back a six-digit hex string that can be placed in the HTML of the format resource.
        val surchargeColor = "#%06X".format(Color.parseColor("#FC4D6C") and 0xFFFFFF)
        // The amount is cut to an integer by toInt before it is formatted.
        val surchargeTitle = context.getString(R.string.surcharge_amount_format,
            surchargeColor, postPayment.payment.amount.toInt())
        binding.tvTitle.text = Html.fromHtml(surchargeTitle)

        // This when has no else branch, so any new PostPaymentType value needs its own text here
        // or the code will not compile.
        binding.tvDescription.text = when (postPayment.payment.type) {
            PostPaymentType.FARE_CHANGE -> TaxiServicePreference.surchargeFareChangeText
            PostPaymentType.DOWN_TIME -> TaxiServicePreference.surchargeDownTimeText
            PostPaymentType.DEFAULT -> TaxiServicePreference.surchargeDefaultText
        }

        show()
    }

}
