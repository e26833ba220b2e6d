/*
 * Shows a taxi trip as a bottom sheet in one of two modes chosen by an XML attribute: a car-search
 * layout (status, message, timer, found driver, price and payment change) or a performance-order
 * layout (driver, car, chat, call and share). Construction inflates the binding, applies the
 * attributes, attaches a BottomSheetBehavior to the container, routes clicks to the registered
 * callbacks and wires the address list. On every global layout pass the peek height is either
 * measured from the collapsed header plus the first address row or taken from a fixed value, then
 * reported through onPeekHeightChanged. hide and show track whether the sheet is open, so the last
 * settled collapsed or expanded state can be restored. Hosts call onDestroy to drop the callbacks
 * and the layout listener.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ViewTripBinding
import com.elvavia.taxi.extension.getAttrColor
import com.elvavia.taxi.extension.animateShowOrInvisible
import com.elvavia.taxi.extension.getString
import com.elvavia.taxi.extension.isVisible
import com.elvavia.taxi.extension.safePost
import com.elvavia.taxi.extension.setBottomMargin
import com.elvavia.taxi.extension.setDrawableColor
import com.elvavia.taxi.extension.setLeftImageResource
import com.elvavia.taxi.extension.setMarginInDp
import com.elvavia.taxi.extension.setTopMargin
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.showOrInvisible
import com.elvavia.taxi.extension.toPx
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.address.MapAddressType
import com.elvavia.taxi.features.chat.model.FoundDriver
import com.elvavia.taxi.model.order.Receiver
import com.elvavia.taxi.model.order.WayPoint
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.ui.adapter.RideAddressAdapter
import com.elvavia.taxi.util.PaymentHelper
import com.elvavia.taxi.util.TaxiServicePreference
import java.util.concurrent.TimeUnit

/**
 * The view is its own global layout listener: it registers itself in setUpListeners and
 * unregisters in onDestroy, so the peek height is recomputed after each layout pass.
 */
class TripView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ViewTreeObserver.OnGlobalLayoutListener {

    companion object {
        /**
         * Compared against the integer at styleable index 1; a value other than 1 or 2 leaves both
         * collapsed layouts and both tariff rows gone.
         */
        private const val TYPE_CAR_SEARCH = 1
        private const val TYPE_PERFORMANCE_ORDER = 2

        /**
         * Sentinel meaning the peek height is measured from content in onGlobalLayout; any other
         * value stored in peekHeightPx is applied as a fixed height.
         */
        const val DEFAULT_PEEK_HEIGHT = -1
    }

    /**
     * Events shared by both modes go through getSharedCallback, so whichever of the two registered
     * callbacks is non-null receives them.
     */
    interface SharedCallback {
        fun onCreateNewOrderClicked(view: TripView)
        fun onCancelClicked(view: TripView)
        fun onCallDispatcherClicked(view: TripView)
        fun onPeekHeightChanged(tripContainer: TripView, peekHeightPx: Int)
    }

    interface CarSearchCallback : SharedCallback {
        fun onChangePriceClicked(view: TripView)
        fun onChangePaymentWayClicked(view: TripView)
    }

    interface PerformanceOrderCallback : SharedCallback {
        fun onOpenChatClicked(view: TripView)
        fun onCallDriverClicked(view: TripView)
        fun onSendSmsDriverClicked(view: TripView)
        fun onDriversDeafStatusClicked(view: TripView)
        fun onShareClicked(view: TripView)
        fun onCarInfoLongClicked(view: TripView)
    }

    /**
     * Inflated without attaching; bindView adds the root as this frame's child.
     */
    private val binding = ViewTripBinding.inflate(LayoutInflater.from(context), this, false)

    private var type: Int = TYPE_CAR_SEARCH

    /**
     * Assigned in setUpBottomSheetBehaviour during init; canCollapse, collapse, show and the peek
     * height methods all rely on it being set.
     */
    private lateinit var bottomSheetBehaviour: BottomSheetBehavior<LinearLayout>

    /**
     * Read from styleable index 0, defaulting to true; when true the dimmed background is
     * clickable only while the sheet is expanded, so a tap there collapses it.
     */
    private var enableBackgroundTouch = true

    private var carSearchCallback: CarSearchCallback? = null
    private var performanceOrderCallback: PerformanceOrderCallback? = null

    /**
     * Filled by the adapter's first-item subscription; its height is added to the measured peek
     * height, so the first address stays visible while collapsed.
     */
    private var firstAddressView: View? = null
    private val rideAddressAdapter = RideAddressAdapter()

    /**
     * Requested peek height; it holds the sentinel until setPeekHeight is called, and after hide
     * or show it holds a fixed value, so later layout passes stop remeasuring.
     */
    private var peekHeightPx = DEFAULT_PEEK_HEIGHT

    /**
     * Last measured peek height, which show reapplies after hide has set the peek to 0.
     */
    private var actualPeekHeight = 0

    /**
     * Updated only while isOpened is true, so the collapse done inside hide does not overwrite the
     * state that show restores.
     */
    private var latestOpenedBottomSheetState: Int = BottomSheetBehavior.STATE_COLLAPSED
    private var isOpened: Boolean = true

    private var isDriverDeaf = false

    /**
     * Keeps the slide fade in onSlide from making tvCancel visible again after
     * showCancelButtons(false).
     */
    private var cancelButtonsVisible = true

    /**
     * With both callbacks set, the car-search one receives shared events.
     */
    private fun getSharedCallback(): SharedCallback? = carSearchCallback ?: performanceOrderCallback

    /**
     * setUpAttrs runs before setUpListeners because the latter reads enableBackgroundTouch;
     * bindView must run first so the attribute-driven visibility applies to views already added.
     */
    init {
        bindView()
        setUpAttrs(attrs)
        setUpBottomSheetBehaviour()
        setUpListeners()
        setUpRecyclers()
    }

    private fun bindView() {
        addView(binding.root)
        // Below API 23 the top buttons get an extra top margin of 16.toPx().
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            binding.flTopButtonsLayout.setTopMargin(16.toPx())
        }
        // Chat is shown when allowed by preferences; otherwise the call-driver button takes its
        // place.
        TaxiServicePreference.chatAllowed.let { chatAllowed ->
            binding.clChatPerformanceOrder.showOrGone(TaxiServicePreference.chatAllowed)
            binding.tvCallDriverPerformanceOrder.showOrGone(!chatAllowed)
        }
    }

    private fun setUpAttrs(attrs: AttributeSet?) {
        attrs ?: return
        val a = context.obtainStyledAttributes(attrs, R.styleable.TripView, 0, 0)

        // When attrs is null setUpAttrs returns early, so type stays car search and the layout
        // visibilities are left as inflated.
        type = a.getInt(1, TYPE_CAR_SEARCH)

        val isCarSearch = type == TYPE_CAR_SEARCH
        val isPopUp = type == TYPE_PERFORMANCE_ORDER

        binding.llCollapsedLayoutCarSearch.showOrGone(isCarSearch)
        binding.llCollapsedLayoutPerformanceOrder.showOrGone(isPopUp)

        binding.llTariffCarSearch.showOrGone(isCarSearch)
        // Recomputed right after the car-search tariff row changes, since that row counts toward
        // the cancel button margin.
        invalidateCancelButtonMargin()
        binding.llTariffPerformanceOrder.showOrGone(isPopUp)

        binding.vDivider1PerformanceOrder.showOrGone(isPopUp)
        binding.vDivider2PerformanceOrder.showOrGone(isPopUp)

        enableBackgroundTouch = a.getBoolean(0, true)

        // Releases the TypedArray once both attributes have been read.
        a.recycle()
    }

    private fun setUpBottomSheetBehaviour() {
        bottomSheetBehaviour = BottomSheetBehavior.from(binding.llContainer)
        bottomSheetBehaviour.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only settled states are remembered; dragging and settling are ignored.
                if (newState in setOf(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_EXPANDED)) {
                    if (isOpened) {
                        latestOpenedBottomSheetState = newState
                    }
                }
                if (enableBackgroundTouch) {
                    binding.llBackground.isClickable = newState == BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // slideOffset runs from 0 collapsed to 1 expanded. At 0 the inner scroll resets to
                // the top; the background alpha follows the offset while tvCancel fades the
                // opposite way, e.g. offset 0.25 gives background 0.25 and cancel 0.75, and at 1
                // tvCancel is gone.
                if (slideOffset == 0f) binding.nsvScroll.scrollTo(0, 0)
                binding.llBackground.alpha = slideOffset
                val reverseAlpha = 1 - slideOffset
                if (cancelButtonsVisible) {
                    binding.tvCancel.alpha = reverseAlpha
                    binding.tvCancel.showOrGone(reverseAlpha > 0)
                }
            }
        })
    }

    private fun setUpListeners() {
        // The collapse label raises the same create-new-order event as flCreateNewOrder.
        binding.tvCollapse.setOnClickListener {
            getSharedCallback()?.onCreateNewOrderClicked(this)
        }
        binding.tvCancel.setOnClickListener {
            getSharedCallback()?.onCancelClicked(this)
        }
        binding.flCancelOrder.setOnClickListener {
            getSharedCallback()?.onCancelClicked(this)
        }
        // Mode-specific actions go straight to their own callback and do nothing if only the other
        // one is registered.
        binding.tvChangePriceCarSearch.setOnClickListener {
            carSearchCallback?.onChangePriceClicked(this)
        }
        binding.flCallDispatcher.setOnClickListener {
            getSharedCallback()?.onCallDispatcherClicked(this)
        }
        binding.flCreateNewOrder.setOnClickListener {
            getSharedCallback()?.onCreateNewOrderClicked(this)
        }
        binding.tvChatPerformanceOrder.setOnClickListener {
            performanceOrderCallback?.onOpenChatClicked(this)
        }
        binding.tvCallDriverPerformanceOrder.setOnClickListener {
            performanceOrderCallback?.onCallDriverClicked(this)
        }
        binding.tvSendSmsDriverPerformanceOrder.setOnClickListener {
            performanceOrderCallback?.onSendSmsDriverClicked(this)
        }
        binding.ivDeafStatusPerformanceOrder.setOnClickListener {
            performanceOrderCallback?.onDriversDeafStatusClicked(this)
        }
        binding.flShare.setOnClickListener {
            performanceOrderCallback?.onShareClicked(this)
        }
        binding.llBackground.setOnClickListener {
            if (canCollapse()) collapse()
        }
        binding.flChangePaymentWay.setOnClickListener {
            carSearchCallback?.onChangePaymentWayClicked(this)
        }
        // Starts non-clickable because the sheet starts collapsed; onStateChanged makes it
        // clickable once expanded.
        if (enableBackgroundTouch) {
            binding.llBackground.isClickable = false
        }
        binding.llCarInfoPerformanceOrder.setOnLongClickListener {
            performanceOrderCallback?.onCarInfoLongClicked(this)
            // Returning true consumes the long click so no regular click follows.
            true
        }
        viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    private fun setUpRecyclers() {
        binding.rvAddresses.layoutManager = LinearLayoutManager(context)
        binding.rvAddresses.adapter = rideAddressAdapter
        rideAddressAdapter.subscribeOnFirstItemView {
            firstAddressView = it
        }
    }

    // region state

    fun setStatus(status: CharSequence?) {
        // Both modes' status views are updated, so the caller need not know which layout is
        // showing.
        binding.tsStatusCarSearch.setText(status)
        binding.tvStatusPerformanceOrder.text = status
    }

    fun setStatus(@StringRes status: Int) {
        binding.tsStatusCarSearch.setText(context.getString(status))
        binding.tvStatusPerformanceOrder.setText(status)
    }

    fun clearStatus() {
        // The car-search view is cleared with an empty string and the performance-order view with
        // null.
        binding.tsStatusCarSearch.setText("")
        binding.tvStatusPerformanceOrder.text = null
    }

    // endregion state

    // region message

    fun setMessage(message: CharSequence?) {
        binding.tsMessageCarSearch.setText(message)
    }

    fun setMessage(@StringRes message: Int) {
        binding.tsMessageCarSearch.setText(context.getString(message))
    }

    fun clearMessage() {
        binding.tsMessageCarSearch.setText("")
    }

    // endregion message

    fun setCallback(callback: CarSearchCallback?) {
        carSearchCallback = callback
    }

    fun setCallback(callback: PerformanceOrderCallback?) {
        performanceOrderCallback = callback
    }

    fun canCollapse(): Boolean = bottomSheetBehaviour.state == BottomSheetBehavior.STATE_EXPANDED

    fun collapse() {
        // Scrolling to the top first means the collapsed sheet shows the header, not a
        // scrolled-down position.
        binding.nsvScroll.scrollTo(0, 0)
        bottomSheetBehaviour.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    fun setPrice(price: Int) {
        binding.tvPriceCarSearch.text = price.toString()
        binding.tvPricePerformanceOrder.text = price.toString()
    }

    fun setOverdraft(overdraft: Int) {
        binding.llOverdraftNotification.showOrGone(overdraft > 0)
        // The text is formatted even when the row is hidden because overdraft is 0 or less.
        binding.tvOverdraftNotification.text = getString(R.string.order_includes_payment_debt_format, overdraft)
    }

    fun setComment(comment: CharSequence?) {
        // A null or empty comment hides the row; the cancel margin is then recomputed since the
        // comment row affects it.
        binding.llComment.showOrGone(comment.isNullOrEmpty().not())
        binding.tvComment.text = comment
        invalidateCancelButtonMargin()
    }

    fun setTariff(tariff: CharSequence?) {
        binding.tvTariffCarSearch.text = tariff
        binding.tvTariffPerformanceOrder.text = tariff
    }

    fun setPaymentType(type: PaymentWay, mask: String?) {
        // The same icon resource is applied to both modes' payment views.
        val payment = PaymentHelper.getIcon(type, mask)
        binding.ivPaymentTypeCarSearch.setImageResource(payment)
        binding.ivPaymentTypePerformanceOrder.setImageResource(payment)
    }

    fun setAddresses(addresses: List<WayPoint>, mapAddresses: List<MapAddress>) {
        // Addresses are shown with MapAddressType.DETAILS; the adapter reports its first item view
        // back through subscribeOnFirstItemView.
        rideAddressAdapter.setItems(addresses, mapAddresses, MapAddressType.DETAILS)
    }

    fun setTime(time: CharSequence?, timeColor: Int) {
        binding.tvTitleTimePerformanceOrder.text = time
        binding.tvTitleTimePerformanceOrder.setTextColor(ContextCompat.getColor(context, timeColor))
        // A null time hides the view while its colour is still resolved from timeColor.
        binding.tvTitleTimePerformanceOrder.showOrGone(time != null)
    }

    fun setTitleTime(title: CharSequence?, timeColor: Int) {
        binding.tvTitleTimePerformanceOrder.text = title
        binding.tvTitleTimePerformanceOrder.setTextColor(ContextCompat.getColor(context, timeColor))
        binding.tvTitleTimePerformanceOrder.showOrGone(title != null)
    }

    fun clearTime() {
        binding.tvTitleTimePerformanceOrder.text = null
        binding.tvTitleTimePerformanceOrder.showOrGone(false)
    }

    fun setDriverRating(ratingRate: Double) {
        // Formats with the default locale, then swaps a decimal comma for a dot, so 4.86 becomes
        // "4.9" whatever the locale.
        binding.tvDriverRatingPerformanceOrder.text = "%.1f".format(ratingRate).replace(",", ".")
    }

    fun setDriverName(driverName: CharSequence?) {
        binding.tvDriverNamePerformanceOrder.text = driverName
        // The avatar letter is the first character of the name, or null text for a null or empty
        // name.
        binding.tvDriverImageLetter.text = driverName?.getOrNull(0)?.toString()
    }

    fun setCarModel(model: String, carColor: String?) {
        // A null or empty colour shows the model alone; otherwise model and colour are joined with
        // " - ".
        binding.tvCarPerformanceOrder.text = if (carColor.isNullOrEmpty()) {
            model
        } else "$model - $carColor"
    }

    fun setCarNumber(carNumber: String) {
        binding.tvNumberPerformanceOrder.text = carNumber
    }

    fun setPeekHeight(peekHeight: Int, animate: Boolean = true) {
        // Repeating the current value returns early, so the callback is not notified twice.
        if (peekHeightPx == peekHeight) return

        peekHeightPx = peekHeight
        bottomSheetBehaviour.setPeekHeight(peekHeight, animate)
        // onGlobalLayout also reports peek heights, so hosts may receive the same value more than
        // once.
        getSharedCallback()?.onPeekHeightChanged(this, peekHeight)
    }

    fun hide() {
        // isOpened is cleared first so the state change from collapse is not recorded as the state
        // to restore.
        isOpened = false
        setPeekHeight(0)
        collapse()
    }

    fun show() {
        isOpened = true
        setPeekHeight(actualPeekHeight)
        // Restores the last settled state seen while open, collapsed by default.
        bottomSheetBehaviour.state = latestOpenedBottomSheetState
    }

    fun showCreateNewOrder(show: Boolean) {
        binding.flCreateNewOrder.showOrGone(show)
    }

    fun startTimer(untilFinishTime: Int, untilFinishTimeUnit: TimeUnit) {
        binding.ptvTimerCarSearch.start(untilFinishTime, untilFinishTimeUnit)
    }

    fun showTimer(show: Boolean) {
        binding.ptvTimerCarSearch.showOrGone(show)
        // The divider stands in for the timer: exactly one of the two is visible.
        binding.vTimerCarSearchDivider.showOrGone(!show)
    }

    fun showTariff(show: Boolean) {
        binding.llTariffPerformanceOrder.showOrGone(show)
    }

    fun showFoundDriver(foundDriver: FoundDriver?) {
        binding.clFoundDriverCarSearch.animateShowOrInvisible(foundDriver != null)

        binding.tvDriverImageLetterCarSearch.text = foundDriver?.name?.getOrNull(0)?.toString()
        binding.tvDriverNameCarSearch.text = foundDriver?.name

        // Milliseconds until the offer expires; with a null driver validTill counts as 0.
        val timeLeft = (foundDriver?.validTill ?: 0L) - System.currentTimeMillis()

        if (foundDriver != null) {
            binding.lavDriverFound.cancelAnimation()
            // Speed stretches the animation to the remaining time, e.g. a 3000 ms animation with
            // 6000 ms left gets speed 0.5 and ends at validTill.
            binding.lavDriverFound.speed = binding.lavDriverFound.duration / timeLeft.toFloat()
            binding.lavDriverFound.playAnimation()
            // Posted so the found-driver card has been laid out and its width and height are known
            // before the animation is sized to match it.
            safePost {
                val params = binding.lavDriverFound.layoutParams
                params.width = binding.clFoundDriverCarSearch.width
                params.height = binding.clFoundDriverCarSearch.height
                binding.lavDriverFound.layoutParams = params
                binding.lavDriverFound.invalidate()
            }
        }

        // The timer is hidden on every call, including with a null driver.
        showTimer(false)

        binding.tvFoundDriverRatingCarSearch.text = "%.1f".format(foundDriver?.rating ?: .0).replace(",", ".")
    }

    fun showDriverPhoto(bitmap: Bitmap?) {
        // In each mode exactly one of the photo and the letter placeholder is visible, depending
        // on whether a bitmap is given.
        binding.sivFoundDriverImageCarSearch.showOrGone(bitmap != null)
        binding.flFoundDriverImageCarSearch.showOrGone(bitmap == null)

        binding.sivDriverImageContainerPerformanceOrder.showOrGone(bitmap != null)
        binding.flDriverImageContainerPerformanceOrder.showOrGone(bitmap == null)

        if (bitmap != null) {
            binding.sivFoundDriverImageCarSearch.setImageBitmap(bitmap)
            binding.sivDriverImageContainerPerformanceOrder.setImageBitmap(bitmap)
        }
    }

    /**
     * Clears both callbacks and removes the layout listener so no further events reach the host.
     */
    fun onDestroy() {
        carSearchCallback = null
        performanceOrderCallback = null
        viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        // Measured case, e.g. a 120 px collapsed header plus a 56 px first address gives a 176 px
        // peek; the found-driver card is then placed 12.toPx() above that peek.
        if (peekHeightPx == DEFAULT_PEEK_HEIGHT) {
            actualPeekHeight = (if (type == TYPE_CAR_SEARCH) {
                binding.llCollapsedLayoutCarSearch
            } else binding.llCollapsedLayoutPerformanceOrder)
                .height + (firstAddressView?.height ?: 0)

            bottomSheetBehaviour.setPeekHeight(actualPeekHeight)
            binding.clFoundDriverCarSearch.setBottomMargin(actualPeekHeight + 12.toPx())
            getSharedCallback()?.onPeekHeightChanged(this, actualPeekHeight)
        } else {
            // Fixed case: the stored peekHeightPx is reapplied on every layout pass with the same
            // card margin and callback.
            bottomSheetBehaviour.setPeekHeight(peekHeightPx)
            binding.clFoundDriverCarSearch.setBottomMargin(peekHeightPx + 12.toPx())
            getSharedCallback()?.onPeekHeightChanged(this, peekHeightPx)
        }
    }

    fun setDriverDeaf(isDriverDeaf: Boolean) {
        this.isDriverDeaf = isDriverDeaf
        TaxiServicePreference.chatAllowed.let { chatAllowed ->
            if (!chatAllowed) {
                // Without chat, a deaf driver gets the SMS button instead of the call button; with
                // chat these two buttons are left unchanged.
                binding.tvCallDriverPerformanceOrder.showOrGone(!isDriverDeaf)
                binding.tvSendSmsDriverPerformanceOrder.showOrGone(isDriverDeaf)
            }
        }
        binding.ivDeafStatusPerformanceOrder.showOrGone(isDriverDeaf)

    }

    fun showCallDriverButton() {
        // Forces the call button and hides SMS and chat regardless of the chat setting or the deaf
        // flag.
        binding.tvCallDriverPerformanceOrder.showOrGone(true)
        binding.tvSendSmsDriverPerformanceOrder.showOrGone(false)
        binding.clChatPerformanceOrder.showOrGone(false)
    }

    fun setPhoneNumber(phoneNumber: String?) {
        binding.llPhoneNumber.showOrGone(phoneNumber.isNullOrEmpty().not())
        binding.tvPhoneNumber.text = phoneNumber
        invalidateCancelButtonMargin()
    }

    fun setPlannedTime(time: String?) {
        binding.llPlannedTime.showOrGone(time.isNullOrEmpty().not())
        binding.tvPlannedTime.text = time
        invalidateCancelButtonMargin()
    }

    fun setNewChatMessagesCount(messagesCount: Int) {
        binding.tvNewMessages.showOrGone(messagesCount > 0)
        binding.tvNewMessages.text = messagesCount.toString()
        // With unread messages the chat button turns blue with white text and icon; at 0 it
        // reverts to the outline style and themed text colour.
        val backgroundRes = if (messagesCount > 0) R.drawable.bkg_blue_button_corner_12
        else R.drawable.bkg_light_gray_outline_corner_12
        binding.tvChatPerformanceOrder.setBackgroundResource(backgroundRes)
        val textColor = if (messagesCount > 0) Color.WHITE
        else context.getAttrColor(R.attr.tariff_color_tariff_name_text)
        binding.tvChatPerformanceOrder.setTextColor(textColor)
        binding.tvChatPerformanceOrder.setDrawableColor(textColor)
    }

    fun setReceiver(receiver: Receiver?) {
        binding.llReceiver.showOrGone(receiver != null)
        invalidateCancelButtonMargin()
        receiver ?: return

        // A null or empty name leaves just the phone number; otherwise the text is the name, a
        // comma and space, then the number.
        val receiverName = receiver.name.let {
            if (it.isNullOrEmpty()) "" else "$it, "
        }
        binding.tvReceiver.text = receiverName + receiver.phoneNumber

        invalidateCancelButtonMargin()
    }

    fun showShare(show: Boolean) {
        binding.flShare.showOrGone(show)
    }

    fun setShareLoading(isLoading: Boolean) {
        // Invisible rather than gone keeps the label's space, so the share button keeps its size
        // while the progress bar shows.
        binding.tvShare.showOrInvisible(!isLoading)
        binding.pbShare.showOrGone(isLoading)
    }

    /**
     * Gives the cancel button a top margin of 4 only when at least one info row is visible and the
     * change-payment row is hidden; otherwise the top margin is 0, with 16 passed for the other
     * margins.
     */
    private fun invalidateCancelButtonMargin() {
        val marginSpecsViews = setOf(
            binding.llReceiver,
            binding.llTariffCarSearch,
            binding.llComment,
            binding.llPhoneNumber,
            binding.llPlannedTime
        )

        val isAnyVisible = marginSpecsViews.any { view ->
            view.isVisible()
        }

        val topMarginDp = if (isAnyVisible && !binding.flChangePaymentWay.isVisible()) 4 else 0

        binding.flCancelOrder.setMarginInDp(16, topMarginDp, 16)
    }

    fun showCancelButtons(visibility: Boolean) {
        binding.tvCancel.showOrGone(visibility)
        binding.flCancelOrder.showOrGone(visibility)
        // Remembered so onSlide respects this choice when fading tvCancel.
        cancelButtonsVisible = visibility
    }

    fun showCallDispatcher(show: Boolean) {
        binding.flCallDispatcher.showOrGone(show)
    }

    fun showChangePaymentWay(show: Boolean) {
        binding.flChangePaymentWay.showOrGone(show)
        // The change-payment row decides whether the cancel button gets its top margin, so the
        // margin is recomputed.
        invalidateCancelButtonMargin()
    }

    fun setChangePaymentWayType(isCash: Boolean) {
        // Only the left icon changes between cash and card; the label text is left as it is.
        val res = if (isCash) R.drawable.ic_change_payment_way_cash else R.drawable.ic_change_payment_way_card
        binding.tvChangePaymentWay.setLeftImageResource(res)
    }
}
