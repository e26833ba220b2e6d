/*
 * Shows the ride-order panel: a horizontal product list (or an intercity or delivery header
 * instead), the payment type, comment, preorder, price and promotion-code controls, and reports
 * every user action through Callback. The host pushes state in through the public setters and
 * update methods, and the view keeps a few mode flags (isPreOrder, isIntercity, isDelivery,
 * delivery) that decide which layout block is visible and how price updates are routed.
 * setIntercity and setDelivery each recompute the same four visibilities, so their call order does
 * not matter. The outcome of several updates depends on visibility already set by other calls:
 * promotion state checks overdraft visibility, and hasPromotionCode and hasOverdraft just read the
 * current visibility.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.elvavia.taxi.App
import com.elvavia.taxi.CenterLayoutManager
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ViewTariffBinding
import com.elvavia.taxi.extension.getString
import com.elvavia.taxi.extension.isVisible
import com.elvavia.taxi.extension.safePost
import com.elvavia.taxi.extension.setMarginInDp
import com.elvavia.taxi.extension.setOnSingleClickListener
import com.elvavia.taxi.extension.isViewEnabled
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.showOrInvisible
import com.elvavia.taxi.extension.toPx
import com.elvavia.taxi.model.DeliveryInfo
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.model.product.Product
import com.elvavia.taxi.ui.activity.promotioncodes.view.SelectPromotionCodeItem
import com.elvavia.taxi.ui.adapter.ProductAdapter
import com.elvavia.taxi.util.CustomTypefaceSpan
import com.elvavia.taxi.util.PaymentHelper
import com.elvavia.taxi.util.PhoneUtils
import com.elvavia.taxi.util.PromotionCodePreferences
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.TextSize
import java.text.SimpleDateFormat
import java.util.Date

/**
 * View with state for choosing tariff(product) and create order
 */
class TariffView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Host-side listener; every method receives this view so one host can tell several panels
     * apart, and no method is invoked after setCallback(null).
     */
    interface Callback {
        fun onActivateDiscountClicked(view: TariffView)
        fun onChangePaymentMethodClicked(
            view: TariffView,
            items: List<SelectPromotionCodeItem>
        )

        fun onChangePriceClicked(view: TariffView)
        fun onCommentClicked(view: TariffView)
        fun onCreateOrderClicked(view: TariffView)
        fun onEditDeliveryClicked(view: TariffView, delivery: DeliveryInfo)
        fun onOverdraftClicked(view: TariffView)
        fun onPaymentTypeClicked(view: TariffView, isPreOrder: Boolean)
        fun onPreorderClicked(view: TariffView)
        fun onProductSelected(view: TariffView, product: Product, position: Int)
    }

    /**
     * Promotion state for updatePromotionCodeState: Current carries the applied discount value for
     * the text, the other cases only pick the prompt and the click action.
     */
    sealed interface Discount {
        class Current(val discount: Int) : Discount
        object AnotherCurrency : Discount
        object AnotherProduct : Discount
        object None : Discount
    }

    /**
     * Inflated without attaching to this view; bindView adds the root, so bindView must run before
     * anything reads the layout.
     */
    private val binding = ViewTariffBinding.inflate(LayoutInflater.from(context), this, false)
    /**
     * Assigned in setUpRecyclers during init, so every public method can use it after
     * construction.
     */
    private lateinit var productAdapter: ProductAdapter
    private var callback: Callback? = null
    /**
     * Set by updatePreOderState and passed to onPaymentTypeClicked.
     */
    private var isPreOrder = false
    private var isIntercity = false
    private var isDelivery = false
    /**
     * Replaced on every updateProducts call, including with null, and read by the payment-type and
     * delivery-info click handlers.
     */
    private var delivery: DeliveryInfo? = null

    init {
        bindView()
        setUpListeners()
        setUpRecyclers()
    }

    /**
     * Strikes through the full-price label once here; updateIntercityProduct re-applies the same
     * flag when it sets that text.
     */
    private fun bindView() {
        addView(binding.root)
        binding.tvFullPrice.paintFlags = binding.tvFullPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    private fun setUpListeners() {
        binding.llPaymentType.setOnSingleClickListener {
            // In delivery mode with known delivery data, the payment type is clickable only when
            // isSending and isSenderPays differ; for example sending with the sender paying (both
            // true) blocks the click, while receiving with the sender paying allows it.
            val isPaymentTypeAvailable = !isDelivery || delivery == null ||
                    delivery!!.isSending != delivery!!.isSenderPays
            if (isPaymentTypeAvailable) {
                // Most actions first bring the selected product back into view before notifying
                // the host.
                scrollToSelectedItem()
                callback?.onPaymentTypeClicked(this, isPreOrder)
            }
        }
        binding.flComment.setOnSingleClickListener {
            scrollToSelectedItem()
            callback?.onCommentClicked(this)
        }
        binding.flCreateOrder.setOnSingleClickListener {
            scrollToSelectedItem()
            callback?.onCreateOrderClicked(this)
        }
        binding.ivPreorder.setOnSingleClickListener {
            scrollToSelectedItem()
            callback?.onPreorderClicked(this)
        }
        binding.flChangePrice.setOnSingleClickListener {
            scrollToSelectedItem()
            callback?.onChangePriceClicked(this)
        }
        binding.overdraftLine.setOnSingleClickListener {
            scrollToSelectedItem()
            callback?.onOverdraftClicked(this)
        }
        binding.llDeliveryUserInfo.setOnSingleClickListener {
            // Does nothing until updateProducts has supplied non-null delivery data.
            delivery?.let { callback?.onEditDeliveryClicked(this, it) }
        }
    }

    private fun setUpRecyclers() {
        // A tap first enables or disables the order actions for the tapped product, then reports
        // it with its adapter position.
        productAdapter = ProductAdapter { product, pos ->
            invalidateProductAvailability(product)
            callback?.onProductSelected(this, product, pos)
        }
        binding.rvProducts.apply {
            layoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
                .apply {
                    // Offset given to the layout manager is one third of the product card width
                    // dimension, in pixels.
                    translation = resources.getDimensionPixelSize(R.dimen.product_card_width) / 3
                }
            adapter = productAdapter
        }
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun setPaymentType(type: PaymentWay, mask: String?) {
        // The row stays invisible, keeping its space, until the posted block below has decided how
        // the text fits.
        binding.llPaymentType.showOrInvisible(false)
        val text = when (type) {
            PaymentWay.CASH -> getString(R.string.cash)
            PaymentWay.CARD -> if (mask.isNullOrEmpty()) {
                getString(R.string.card)
            } else {
                // For a card with a mask, only its last four characters are shown.
                mask.substring(mask.length - 4)
            }
            PaymentWay.BONUS -> getString(R.string.bonus_text)
            PaymentWay.GOOGLE_PAY -> getString(R.string.google_pay_one_word)
            else -> ""
        }
        // The same icon and text go to both the visible row and the calc row; the calc row's width
        // is then used as the measure of the space the full content needs.
        val iconResId = PaymentHelper.getIcon(type, mask)

        binding.ivPaymentType.setImageResource(iconResId)
        binding.tvPaymentType.text = text

        binding.ivCalcPaymentType.setImageResource(iconResId)
        binding.tvCalcPaymentType.text = text

        // Deferred with safePost so the widths are read after the new text and icon have had a
        // chance to be laid out.
        safePost {
            // Needed width is the calc row width plus a 4 converted with toPx; if the visible row
            // is narrower, the text is hidden and collapsed to width 0 with no side margins, and
            // the arrow is removed, leaving the icon.
            val requiredTvPaymentTypeWidth = binding.llCalcPaymentType.width + 4.toPx()
            val visibleTvPaymentTypeWidth = binding.llPaymentType.width
            val paymentTypeTextNotFit = requiredTvPaymentTypeWidth > visibleTvPaymentTypeWidth

            binding.tvPaymentType.layoutParams.width = if (paymentTypeTextNotFit) 0 else WRAP_CONTENT

            val marginsForTextView = if (paymentTypeTextNotFit) 0 else 8
            binding.tvPaymentType.setMarginInDp(marginsForTextView, 12, marginsForTextView, 12)

            binding.tvPaymentType.showOrInvisible(!paymentTypeTextNotFit)
            binding.ivPaymentTypeArrow.showOrGone(!paymentTypeTextNotFit)

            binding.llPaymentType.showOrInvisible(true)
        }
    }

    fun setProducts(products: List<Product>) {
        productAdapter.setItems(products)
        // Scroll target example: selected at index 5 scrolls to 5, selected at index 1 or no
        // selection (-1) scrolls to 0.
        val selectedPosition = products.indexOfFirst { it.selected }
            .takeIf { it >= MAGIC_NUMBER_THAT_GARANTES_VISIBLE_OF_ITEM } ?: 0
        binding.rvProducts.smoothScrollToPosition(selectedPosition)

        // Without a selected product the order buttons keep their previous enabled state.
        products.find { it.selected }?.let { invalidateProductAvailability(it) }
    }

    /**
     * Routes the new prices to exactly one place: the delivery block, the intercity header, or the
     * product adapter.
     */
    fun updateProducts(products: List<Product>, delivery: DeliveryInfo?) {
        this.delivery = delivery

        // Delivery wins over intercity; the first product of type "delivery" is used and the
        // adapter is left untouched.
        if (isDelivery && products.any { it.type == "delivery" } && delivery != null) {
            val product = products.first { it.type == "delivery" }
            updateDeliveryProduct(product, delivery)
            return
        }

        // Intercity pricing applies only when exactly one product arrives; any other count falls
        // through to the adapter update.
        if (isIntercity && products.size == 1) {
            updateIntercityProduct(products.first())
            return
        }

        productAdapter.updatePrice(products)

        val selectedProduct = products.find { it.selected }
        selectedProduct?.let(::invalidateProductAvailability)
    }

    /**
     * Replaces the product list with the delivery contact row; the label names the other party,
     * recipient when sending and sender otherwise.
     */
    private fun updateDeliveryProduct(product: Product, delivery: DeliveryInfo) {
        binding.rvProducts.showOrGone(false)
        binding.llDeliveryUserInfo.showOrGone(true)
        binding.tvDeliveryUser.setText(if (delivery.isSending) R.string.recipient else R.string.sender)

        binding.tvDeliveryWhoPays.setText(
            if (delivery.isSenderPays) R.string.sender_pays else R.string.recipient_pays
        )

        // Grouped as elsewhere in the app: "+380501234567" becomes "+380 50 123 45 67".
        val formattedPhoneNumber = PhoneUtils.formatFullPhoneNumber(delivery.phoneNumber)

        binding.tvDeliveryUserInfo.text = "${delivery.username}, $formattedPhoneNumber"


        // Evaluates as (showDiscount && amountWithoutDiscount > 0 && no current promotion code) ||
        // discount > 0; for example a discount of 15 shows the block even with showDiscount off.
        val promotion = TaxiServicePreference.showDiscount &&
                (
                        (product.amountWithoutDiscount > 0.0) &&
                                PromotionCodePreferences.currentPromotionCode() == null
                        )
                || product.discount.toInt() > 0

        if (promotion) {
            binding.llPromotionCode.showOrGone(true)
        } else {
            binding.llPromotionCode.showOrGone(false)
        }

        // The single price label shows the fare the customer pays.
        val finalTextTv =
            product.fareAmount.toInt()

        binding.tvDeliveryPrice.text = finalTextTv.toString()
    }

    private fun updateIntercityProduct(product: Product) {
        // Same condition as in updateDeliveryProduct, but it drives the intercity strike-through
        // price instead of the promotion-code row.
        val promotion = TaxiServicePreference.showDiscount &&
                (
                        (product.amountWithoutDiscount > 0.0) &&
                                PromotionCodePreferences.currentPromotionCode() == null
                        )
                || product.discount.toInt() > 0

        if (promotion) {
            binding.llIntercityDiscountContainer.showOrGone(true)
            binding.tvFullPrice.text =
                // если есть промокод - нам нужна цена до активации промокода
                // если ничего не активировано - нам нужна цена до применения скидки
                if (product.amountWithoutDiscount.toInt() > 0 && PromotionCodePreferences.currentPromotionCode() == null) {
                    product.amountWithoutDiscount.toInt()
                } else {
                    product.fareAmount.toInt() + product.discount.toInt()
                }.toString()
            binding.tvFullPrice.paintFlags = binding.tvFullPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            binding.llIntercityDiscountContainer.showOrGone(false)
        }

        // Prices are truncated to whole numbers by toInt, so a fare of 99.9 is shown as 99.
        binding.tvPriceIntercity.text = product.fareAmount.toInt().toString()
    }

    /**
     * Selects, scrolls and refreshes action availability in one step; an out-of-range position
     * skips the availability update.
     */
    fun selectProduct(position: Int) {
        productAdapter.selectItem(position)
        binding.rvProducts.smoothScrollToPosition(position)
        productAdapter.list.getOrNull(position)?.let(::invalidateProductAvailability)
    }

    /**
     * Only create-order, preorder and change-price follow product availability; comment, payment
     * and overdraft stay usable.
     */
    private fun invalidateProductAvailability(item: Product) {
        val isEnabled = !item.isUnavailable
        binding.flCreateOrder.isViewEnabled = isEnabled
        binding.ivPreorder.isViewEnabled = isEnabled
        binding.flChangePrice.isViewEnabled = isEnabled
    }

    /**
     * While loading, the adapter is told and the price block is swapped for the progress
     * indicator.
     */
    fun showProductsLoading(show: Boolean) {
        productAdapter.isLoadingPrice = show
        binding.llPriceContainer.showOrGone(!show)
        binding.pgPrice.showOrGone(show)
    }

    /**
     * Clearing the callback makes all click handlers no-ops, since each call goes through
     * callback?.
     */
    fun onDestroy() {
        setCallback(null)
    }

    fun setHasComment(hasComment: Boolean) {
        binding.ivComment.setImageResource(
            when (hasComment) {
                true -> R.drawable.ic_comment_added
                false -> R.drawable.ic_comment_not_added
            }
        )
    }

    /**
     * A time of 0 means an immediate order and restores the default button text; any other value
     * is treated as epoch milliseconds of the planned ride.
     */
    fun updatePreOderState(time: Long) {
        isPreOrder = time != 0L
        if (time == 0L) {
            binding.tvCreateOrder.setText(R.string.create_order)
        } else {
            val futureDate = Date(time)
            val fullFormatDate =
                SimpleDateFormat("dd.MM.yyyy HH:mm", App.supportedAppLocale.raw).format(futureDate)
            val fullText = context.getString(R.string.to_plan_format_date_and_time, fullFormatDate)
            // The full text is measured with the button's own text settings so it can be compared
            // to the container width after layout.
            val fullTextWidth = TextSize(fullText, binding.tvCreateOrder).width

            val shortFormatDate = SimpleDateFormat("dd.MM", App.supportedAppLocale.raw).format(futureDate)
            val shortFormatTime = SimpleDateFormat("HH:mm", App.supportedAppLocale.raw).format(futureDate)
            val shortTextPrefix = context.getString(
                R.string.to_plan_format_date_and_time, shortFormatDate
            ) + " "
            // The short form runs the date-only format through the same string resource and
            // appends the time after a space.
            val shortText = shortTextPrefix +
                    shortFormatTime
            // Prefix and time get different typefaces, with the split at the prefix length, so the
            // time stands out.
            val shortStyledText = SpannableString(shortText).apply {
                setSpan(
                    CustomTypefaceSpan.SansSerif(),
                    0,
                    shortTextPrefix.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    CustomTypefaceSpan.SansSerifMedium(),
                    shortTextPrefix.length,
                    shortText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            safePost {
                // Falls back to the short text only when the full text is wider than the
                // create-order container.
                binding.tvCreateOrder.text = if (fullTextWidth > binding.flCreateOrder.width) {
                    shortStyledText
                } else {
                    fullText
                }
            }
        }
    }

    fun updatePromotionCodeState(discount: Discount) {
        // A visible overdraft line suppresses the promotion row, so updateOverdraftState should
        // run before this for the result to be consistent.
        if (discount !is Discount.None && !hasOverdraft()) {
            binding.llPromotionCode.showOrGone(true)
            binding.flPromotionCodeBottomContainer.setBackgroundResource(R.drawable.bkg_promotion_code)

            val text = when (discount) {
                is Discount.Current -> {
                    // An applied discount makes the row inert; the other cases set a listener,
                    // which makes the row clickable again.
                    binding.llPromotionCode.setOnClickListener(null)
                    binding.llPromotionCode.isClickable = false
                    getString(R.string.format_discount_has_been_applied, discount.discount)
                }
                is Discount.AnotherProduct -> {
                    binding.llPromotionCode.setOnClickListener {
                        callback?.onActivateDiscountClicked(this)
                    }
                    getString(R.string.click_to_active_discount)
                }
                is Discount.AnotherCurrency -> {
                    binding.llPromotionCode.setOnClickListener {
                        // The payment items are read when the row is tapped, not when the state is
                        // set.
                        val paymentItems = PromotionCodePreferences.getAnotherPromotionCodePaymentItems()
                        callback?.onChangePaymentMethodClicked(this, paymentItems)
                    }
                    getString(R.string.click_you_have_a_promotion_code)
                }
                else -> {
                    binding.llPromotionCode.setOnClickListener(null)
                    ""
                }
            }
            binding.tvPromotionCode.text = text
        } else {
            binding.llPromotionCode.showOrGone(false)
            binding.flPromotionCodeBottomContainer.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    fun hasPromotionCode(): Boolean {
        // Reflects the last visibility set, either here or by updateDeliveryProduct.
        return binding.llPromotionCode.isVisible()
    }

    fun updateOverdraftState(overdraft: Int) {
        // Zero or a negative value hides the overdraft line.
        if (overdraft > 0) {
            binding.overdraftLine.showOrGone(true)
            binding.overdraftLineText.text = context.getString(R.string.overdraft_str, overdraft)
        } else {
            binding.overdraftLine.showOrGone(false)
        }
    }

    fun hasOverdraft(): Boolean {
        return binding.overdraftLine.isVisible()
    }

    /**
     * should call when something happened, gets selected item and scroll list to its position
     */
    fun scrollToSelectedItem() {
        val selectedItemPosition = productAdapter.getSelectedElement()
        // The adapter reports -1 when nothing is selected, and then no scroll happens.
        if (selectedItemPosition == -1) {
            return
        }
        binding.rvProducts.smoothScrollToPosition(selectedItemPosition)
    }

    /**
     * @param isIntercity - if true shows the intercity header, else shows products list
     */
    fun setIntercity(isIntercity: Boolean) {
        this.isIntercity = isIntercity
        // With both flags true, all four blocks are hidden.
        binding.clIntercityHeader.showOrGone(isIntercity && !isDelivery)
        binding.rvProducts.showOrGone(!isIntercity && !isDelivery)
        binding.clDeliveryHeader.showOrGone(!isIntercity && isDelivery)
        binding.llDeliveryUserInfo.showOrGone(!isIntercity && isDelivery)
    }

    fun setDelivery(isDelivery: Boolean) {
        this.isDelivery = isDelivery
        binding.clIntercityHeader.showOrGone(!isDelivery && isIntercity)
        binding.rvProducts.showOrGone(!isDelivery && !isIntercity)
        binding.clDeliveryHeader.showOrGone(isDelivery && !isIntercity)
        binding.llDeliveryUserInfo.showOrGone(isDelivery && !isIntercity)
    }

    companion object {
        /** Selected positions below this one scroll the list to the start */
        private const val MAGIC_NUMBER_THAT_GARANTES_VISIBLE_OF_ITEM = 3
    }
}
