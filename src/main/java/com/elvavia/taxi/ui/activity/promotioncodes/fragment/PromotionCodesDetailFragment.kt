/*
 * Shows one PromotionCode's details in a view-bound layout. newInstance puts the code in the
 * arguments as a Serializable, and promotionCode reads it back lazily on first use in
 * onViewCreated, where each field is formatted into its text view. The binding exists only between
 * onCreateView and onDestroyView. Passing true to the base class makes it show the detail toolbar.
 */
package com.elvavia.taxi.ui.activity.promotioncodes.fragment

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.elvavia.taxi.App
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.FragmentPromotionCodesDetailBinding
import com.elvavia.taxi.extension.toStringWithoutZeroAndOneSign
import com.elvavia.taxi.features.useraccount.model.PromotionCode
import com.elvavia.taxi.features.useraccount.model.PromotionPaymentMethod
import com.elvavia.taxi.model.product.Product
import com.elvavia.taxi.util.CustomTypefaceSpan
import com.elvavia.taxi.util.TimeConverter

class PromotionCodesDetailFragment : PromotionCodesBaseFragment(true) {
    private var _binding: FragmentPromotionCodesDetailBinding? = null

    /**
     * Throws if used outside the view lifetime, for example after onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * requireArguments throws if the fragment was not built through newInstance. The value is
     * cached for the fragment instance, so a recreated view reuses it.
     */
    private val promotionCode by lazy { requireArguments().getSerializable(EXTRA_PROMOTION_CODE) as PromotionCode }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPromotionCodesDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {

            tvDiscountAmountValue.text = getString(R.string.format_of_the_cost_of_the_trip, promotionCode.discountPercentage.toStringWithoutZeroAndOneSign())

            tvTimeValue.text =
                getString(R.string.until_format,
                    TimeConverter.ISO8061ToLocal().createString(promotionCode.validTill, "dd.MM.yyyy"))

            // usesLeft is passed twice: first to choose the plural form, then as the format
            // argument.
            tvTripsCountValue.text =
                resources.getQuantityString(R.plurals.promotion_code_for_trips_format,
                    promotionCode.usesLeft,
                    promotionCode.usesLeft)

            tvMaxDiscountAmountValue.text =
                getString(R.string.grn_format_s,
                    promotionCode.maxDiscountAmount.toStringWithoutZeroAndOneSign())

            // There is no else branch, so this expression compiles only while every
            // PromotionPaymentMethod value has a case.
            val paymentMethodValue = when (promotionCode.paymentMethod) {
                PromotionPaymentMethod.ANY -> getString(R.string.google_pay_card_cash)
                PromotionPaymentMethod.CASH -> getString(R.string.cash)
                PromotionPaymentMethod.CARD -> getString(R.string.google_pay_card)
            }

            // The trailing space separates label and value, and its length is the boundary between
            // the two spans below.
            val paymentMethodLabel = "${getString(R.string.payment_ways_text)} "

            val paymentMethodText = SpannableString(paymentMethodLabel + paymentMethodValue)

            // The label range [0, label length) gets the light face and the rest gets the regular
            // face. With a label of length 3, the light span covers 0 to 3 and the regular span
            // covers 3 to the end.
            paymentMethodText.setSpan(CustomTypefaceSpan.SansSerifLight(), 0, paymentMethodLabel.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            paymentMethodText.setSpan(CustomTypefaceSpan.SansSerif(), paymentMethodLabel.length, paymentMethodText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            tvPaymentMethods.text = paymentMethodText


            val tariffsTextBuilder = StringBuilder()
            val localeDao = App.localeDao()

            // Uses the localized name when locName is set and localeDao has an entry for it,
            // otherwise displayName. The separator is skipped after the last index, so three
            // products give "A, B, C" and an empty list gives empty text.
            promotionCode.products.forEachIndexed { index: Int, product: Product ->
                tariffsTextBuilder.append(
                    product.locName?.let { localeDao.get(it)?.value }
                        ?: product.displayName
                )
                if (index != promotionCode.products.lastIndex) {
                    tariffsTextBuilder.append(", ")
                }
            }

            tvAllowedTariffs.text = tariffsTextBuilder.toString()
        }
    }

    companion object {
        const val TAG = "PromotionCodesDetailFragment"
        private const val EXTRA_PROMOTION_CODE = "extra_promotion_code"
        fun newInstance(promotionCode: PromotionCode): PromotionCodesDetailFragment {
            return PromotionCodesDetailFragment().apply {
                arguments = bundleOf(EXTRA_PROMOTION_CODE to promotionCode)
            }
        }
    }
}
