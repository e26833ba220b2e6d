/*
 * The screen shown after a trip lets the passenger rate the ride, pick reasons for a low score and
 * leave a tip, and it hands each action to EvaluateRidePresenterImpl, which answers through the
 * View methods here. onCreate reads the order and the optional state and tip extras, closes at
 * once if the trip has no receipt, then wires the listeners, builds the reason list and settles
 * which sections show. The fields tips, selectedPercent, rating and comment hold the current
 * choices, and they are sent only when the rate button calls onRateClick. Google Pay results come
 * back through onActivityResult to presenter.sendTips, and tip status updates arrive through a
 * subscription that lives between onStart and onStop.
 */
package com.elvavia.taxi.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.util.TypedValue
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionManager

import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.elvavia.taxi.App
import com.elvavia.taxi.OrderProvider
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ActivityEvaluateRideAndCancelBinding
import com.elvavia.taxi.extension.addDoneClickListener
import com.elvavia.taxi.extension.changeSize
import com.elvavia.taxi.extension.getAttrColor
import com.elvavia.taxi.extension.isVisible
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.model.EvaluateReason
import com.elvavia.taxi.model.Tip
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.presenter.EvaluateRidePresenterImpl
import com.elvavia.taxi.ui.adapter.ReasonAdapter
import com.elvavia.taxi.ui.customview.TipResultView
import com.elvavia.taxi.ui.dialog.DialogFragmentCloseOrder
import com.elvavia.taxi.ui.dialog.PriceChangedDialog
import com.elvavia.taxi.util.AbstractTextWatcher
import com.elvavia.taxi.util.KeyboardUtil
import com.elvavia.taxi.util.PaymentsUtil
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref

import io.reactivex.disposables.CompositeDisposable

class EvaluateRideAndCancelActivity : BaseActivity(), EvaluateRidePresenterImpl.View, TipResultView.Callback {

    /**
     * True only when the screen is started with ACTION_FROM_INFO_SCREEN; it hides travel details
     * and the continue button and skips the price-changed dialog.
     */
    private val fromInfoScreen: Boolean by lazy { ACTION_FROM_INFO_SCREEN == intent.action }
    /**
     * Starts as ALL; EXTRA_STATE can replace it and initViews can narrow it further.
     */
    private var state: State = State.ALL
    private lateinit var presenter: EvaluateRidePresenterImpl
    private lateinit var reasonsAdapter: ReasonAdapter
    /**
     * The preset tip button shown as selected; tapping it a second time deselects it in
     * highlightTipButton.
     */
    private var selectedTipTV: TextView? = null
    /**
     * The tip sent on rate click, where 0 means no tip; it is set from a preset or the typed field
     * and reset to 0 when a typed value is out of range.
     */
    private var tips = 0
    /**
     * 0 means no stars; 1 to 4 show the reason list and 5 shows the tip section in
     * checkAdditionalInfo.
     */
    private var rating = 0
    private var tipOne = 0
    private var tipTwo = 0
    private var tipThree = 0
    private lateinit var order: Order
    /**
     * isPercent describes the preset buttons, while selectedPercent describes the chosen tip: it
     * is copied from isPercent on a preset tap and forced false for a typed amount.
     */
    private var isPercent = false
    private var selectedPercent = false
    private var comment: String? = null
    private lateinit var paymentsClient: PaymentsClient
    private var dlg1: DialogFragmentCloseOrder? = null
    /**
     * Holds the tip info subscription; it is cleared in onStop and filled again in onStart.
     */
    private val cs = CompositeDisposable()

    private val binding: ActivityEvaluateRideAndCancelBinding by lazy {
        ActivityEvaluateRideAndCancelBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        paymentsClient = PaymentsUtil.createPaymentsClient(this)

        if (fromInfoScreen) {
            binding.tvTravelDetails.showOrGone(false)
            binding.vTopPadding.showOrGone(true)
            binding.btnContinue.showOrGone(false)
            binding.toolbarView.showNavigationBackIcon(true)
            binding.ivTips.showOrGone(true)
        }

        if (intent.hasExtra(EXTRA_STATE)) {
            state = intent.getSerializableExtra(EXTRA_STATE) as State

        }

        // The order extra is required: if it is missing, the non-null cast throws.
        order = intent.getSerializableExtra("extra_order_complete_object") as Order
        // This runs before the receipt check, so the value is cleared even when the screen closes
        // at once.
        UserSettingsPref.rateOrder = null

        // Finishing here returns before presenter is created, which is why onDestroy checks
        // isInitialized.
        if (order.trip?.receipt == null) {
            finish()
            return
        }

        // Both amounts are cut to whole numbers before comparing, so a receipt of 152.4 against a
        // fare of 152.9 gives 152 and 152 and shows no dialog.
        val finalPrice = order.trip!!.receipt!!.amount.toInt()
        val calculatePrice = order.fare.amount.toInt()
        if (!fromInfoScreen && calculatePrice != finalPrice) {
            val d = PriceChangedDialog.newInstance(finalPrice)
            d.show(supportFragmentManager, "PriceChangedDialog")
        }

        presenter = EvaluateRidePresenterImpl(this)
        presenter.initialize(order)
        addClickListener()

        // A tip extra means the screen is opened to show a tip outcome; initViews then also forces
        // State.TIPS.
        if (intent.hasExtra(EXTRA_TIP)) {
            showTipResult(intent.getSerializableExtra(EXTRA_TIP) as Tip)
        }

        initReasonsRV()
        initViews()
        addKeyboardListener()
    }

    private fun initReasonsRV() {
        // Any picked reason enables the rate button, and a reason of type "other" also opens the
        // comment view for free text.
        reasonsAdapter = ReasonAdapter { reason ->
            if (reason.type == "other") {
                binding.commentView.show()
            }
            binding.btnRate.isEnabled = true
            presenter.onReasonClick(reason)
        }

        binding.rvReasons.adapter = reasonsAdapter
        binding.rvReasons.layoutManager = LinearLayoutManager(binding.rvReasons.context)
    }


    /**
     * When an existing instance is reused, only the result view is updated; state is not
     * recomputed, and intent still returns the launching intent because setIntent is not called.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.hasExtra(EXTRA_TIP)) {
            showTipResult(intent.getSerializableExtra(EXTRA_TIP) as Tip)
        }
    }

    /**
     * ALL is narrowed: with no review wanted only tips remain, and with a review wanted but
     * tipping impossible only rating remains. Tipping is impossible when the trip or the settings
     * don't allow it, when it is a plugin trip, or when payment is neither Google Pay, card nor
     * PHONE.
     */
    private fun initViews() {
        if (state == State.ALL) {
            if (!order.trip!!.wantsReview) {
                state = State.TIPS
            } else if (!(order.trip!!.wantsTip && TaxiServicePreference.leaveTipsEnabled)
                || order.trip!!.pluginTrip
                || (!order.paymentType.isGooglePayOrCard() && order.paymentType != PaymentWay.PHONE)
            ) {
                state = State.RATE
            }
        }

        // A tip extra overrides every choice made above.
        if (intent.hasExtra(EXTRA_TIP)) {
            state = State.TIPS
        }

        if (state == State.TIPS) {
            binding.toolbarView.setTitle(R.string.leave_tips)
            binding.llRate.showOrGone(false)
            binding.vDivider.showOrGone(false)
            binding.ivTips.showOrGone(true)
            binding.llTips.showOrGone(true)
        }

        if (state == State.RATE) {
            binding.llTips.showOrGone(false)
        }
    }

    /**
     * Fewer than three values leaves the old presets and labels in place. For [10, 15, 20] with
     * isPercent the labels read 10%, 15% and 20%; otherwise each value gets the _grn suffix and
     * only its last character is scaled to 0.7.
     */
    override fun showTipsValue(values: IntArray, isPercent: Boolean) {
        this.isPercent = isPercent

        if (values.size < 3) return

        tipOne = values[0]
        tipTwo = values[1]
        tipThree = values[2]

        val tips1 = if (isPercent) "$tipOne%" else "$tipOne${App.instance.getString(R.string._grn)}"
        val tips2 = if (isPercent) "$tipTwo%" else "$tipTwo${App.instance.getString(R.string._grn)}"
        val tips3 = if (isPercent) "$tipThree%" else "$tipThree${App.instance.getString(R.string._grn)}"

        if (isPercent) {
            binding.tvTipOne.text = tips1
            binding.tvTipTwo.text = tips2
            binding.tvTipThree.text = tips3
        } else {
            binding.tvTipOne.text = tips1.changeSize(0.7f, tips1.length - 1, tips1.length)
            binding.tvTipTwo.text = tips2.changeSize(0.7f, tips2.length - 1, tips2.length)
            binding.tvTipThree.text = tips3.changeSize(0.7f, tips3.length - 1, tips3.length)
        }
    }

    private fun addClickListener() {
        addSendCommentClickListener()
        addBackClickListener()
        addTipsClickListener()
        addRatingBarClickListener()
        addEvaluateClickListener()
        addContinueClickListener()
        addTravelDetailsClickListener()
        addTextTipListener()
        binding.tipResultView.setCallback(this)
    }

    /**
     * The saved text is kept both for the rate call and for the adapter, which gets an empty
     * string in place of null.
     */
    private fun addSendCommentClickListener() {
        binding.commentView.setOnSaveClickListener { text ->
            comment = text
            reasonsAdapter.comment = text ?: ""
        }
    }

    private fun addBackClickListener() {
        binding.toolbarView.setOnNavigationBackIconClickListener {
            onBackPressed()
        }
    }

    /**
     * Each handler clears the typed field first, which fires the text watcher, setting tips to 0
     * and disabling the button. tips is assigned after that and before highlighting, so a second
     * tap on the same button can reset it to 0.
     */
    private fun addTipsClickListener() {
        binding.tvTipOne.setOnClickListener {
            binding.etTips.setText("")
            tips = tipOne
            highlightTipButton(binding.tvTipOne)
            selectedPercent = isPercent
        }

        binding.tvTipTwo.setOnClickListener {
            binding.etTips.setText("")
            tips = tipTwo
            highlightTipButton(binding.tvTipTwo)
            selectedPercent = isPercent
        }

        binding.tvTipThree.setOnClickListener {
            binding.etTips.setText("")
            tips = tipThree
            highlightTipButton(binding.tvTipThree)
            selectedPercent = isPercent
        }
    }

    /**
     * A typed amount always counts as a fixed sum, not a percentage, and unhighlights all presets;
     * an empty field clears the tip, the error and the button.
     */
    private fun addTextTipListener() {
        binding.etTips.addDoneClickListener { KeyboardUtil.hideKeyboard(binding.etTips); binding.etTips.clearFocus() }
        binding.etTips.addTextChangedListener(object : AbstractTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    tips = 0
                    binding.btnRate.isEnabled = false
                    showTipValueError(false)
                    return
                }
                selectedPercent = false
                tips = s.toString().toInt()
                highlightTipButton()

                // With, say, a minimum of 10 and a maximum of 500, typing 5 shows the minimum
                // error and 600 the maximum error, both leaving tips at 0, while 50 is accepted.
                if (TaxiServicePreference.tipMinValue > tips) {
                    val setMinValue = String.format(getString(R.string.min_tip_error), TaxiServicePreference.tipMinValue.toString())
                    showTipValueError(true, setMinValue)
                    tips = 0
                } else if (TaxiServicePreference.tipMaxValue < tips) {
                    val setMaxValue = String.format(getString(R.string.max_tip_error), TaxiServicePreference.tipMaxValue.toString())
                    showTipValueError(true, setMaxValue)
                    tips = 0
                } else {
                    showTipValueError(false)
                }

                // The button follows only the typed tip's validity here, whatever the rating is.
                binding.btnRate.isEnabled = tips > 0
            }
        })
    }

    /**
     * Called with false and the default text, it also empties the error label.
     */
    private fun showTipValueError(show: Boolean, errorText: String = "") {
        binding.tvError.text = errorText
        if (show) {
            binding.etTips.setTextColor(ContextCompat.getColor(this, R.color.colorRedDark2))
            binding.etTips.setBackgroundResource(R.drawable.bkg_white_stroke_red_corner_8)
        } else {
            binding.etTips.setTextColor(getAttrColor(R.attr.app_color_dark_text))
            binding.etTips.setBackgroundResource(R.drawable.bkg_light_grey_corner_8)
        }
    }

    /**
     * Every call first draws all three presets as unselected, so passing null only clears the
     * highlight. Tapping the already selected button toggles it off, and the button then stays
     * enabled only if a rating exists.
     */
    private fun highlightTipButton(tv: TextView? = null) {
        binding.tvTipOne.setTextColor(getAttrColor(R.attr.app_color_hint))
        binding.tvTipTwo.setTextColor(getAttrColor(R.attr.app_color_hint))
        binding.tvTipThree.setTextColor(getAttrColor(R.attr.app_color_hint))

        binding.tvTipOne.setBackgroundColor(Color.TRANSPARENT)
        binding.tvTipTwo.setBackgroundColor(Color.TRANSPARENT)
        binding.tvTipThree.setBackgroundColor(Color.TRANSPARENT)

        if (tv != null)
            binding.btnRate.isEnabled = true

        if (selectedTipTV != null && selectedTipTV == tv) {
            tips = 0
            selectedTipTV = null
            selectedPercent = false
            binding.btnRate.isEnabled = rating != 0
            return
        }

        tv?.let {
            it.setTextColor(getAttrColor(R.attr.app_color_dark_text))
            it.setBackgroundResource(R.drawable.bkg_stroke_black_corner_8)
            selectedTipTV = tv
        }
    }

    /**
     * Tapping the current star count again clears the rating to 0, and the bar reset is posted 50
     * ms later rather than set directly. Five stars enable the button at once; 1 to 4 leave it off
     * until a reason is picked.
     */
    private fun addRatingBarClickListener() {
        binding.ratingBarView.setOnRateListener { rating ->
            if (this.rating == rating) {
                this.rating = 0
                presenter.onRatingClick(rating = 0)
                val handler = Handler()
                handler.postDelayed({ binding.ratingBarView.setRating(0) }, 50)
                // After clearing, the button stays enabled only if a tip is chosen.
                if (tips == 0)
                    binding.btnRate.isEnabled = false
            } else {
                this.rating = rating
                presenter.onRatingClick(rating = rating)
                binding.btnRate.isEnabled = rating == 5
            }
            checkAdditionalInfo()
        }
    }

    /**
     * The first branch animates the change when a rating appears while neither tips nor reasons
     * are visible; the other two animate reaching 5 stars in RATE and clearing to 0.
     */
    private fun checkAdditionalInfo() {
        if (rating != 0 && !binding.llTips.isVisible() && !binding.llReasons.isVisible()) {
            TransitionManager.beginDelayedTransition(binding.container)
        } else if (this.rating == 5 && this.state == State.RATE) {
            TransitionManager.beginDelayedTransition(binding.container)
        } else if (rating == 0) {
            TransitionManager.beginDelayedTransition(binding.container)
        }

        binding.tvEvaluateTitle.showOrGone(rating == 0 || rating == 5)
        // && binds tighter than ||, so the image shows at 0 stars or at 5 stars in RATE.
        binding.ivRate.showOrGone(rating == 0 || rating == 5 && state == State.RATE)
        binding.llReasons.showOrGone(rating in 1..4)

        // In RATE the tip section is never touched. In ALL with 3 stars, reasons show, tips hide
        // and any chosen tip is cleared, and the emptied field disables the button until a reason
        // is picked.
        if (state != State.RATE) {
            when (state) {
                State.TIPS -> binding.llRate.showOrGone(rating != 5)
                State.ALL -> binding.ivRate.showOrGone(rating == 0)
                else -> Unit
            }

            binding.llTips.showOrGone(rating == 5)
            binding.vDivider.showOrGone(rating == 5)

            if (rating < 5) {
                this.highlightTipButton()
                this.selectedTipTV = null
                binding.etTips.setText("")
            }
        }
    }

    private fun addEvaluateClickListener() {
        // The presenter gets the current values as they are; checks on them happen in the
        // listeners above.
        binding.btnRate.setOnClickListener { presenter.onRateClick(tips, selectedPercent, comment) }
    }

    private fun addContinueClickListener() {
        binding.btnContinue.setOnClickListener { presenter.onContinueClickListener() }
    }

    private fun addTravelDetailsClickListener() {
        binding.tvTravelDetails.setOnClickListener { presenter.onTravelDetailsClick() }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::presenter.isInitialized) {
            presenter.onDestroy()
        }
    }

    override fun onFinishActivity() {
        finish()
    }

    /**
     * The rate-app screen opens only when all four conditions hold, rating > 3 meaning 4 or 5
     * stars; the result is RESULT_OK and the screen closes either way.
     */
    override fun onCompleteSending() {
        if (UserSettingsPref.showRateApp && rating > 3 && UserSettingsPref.rateTripCount >= TaxiServicePreference.amountForRateApp && TaxiServicePreference.showRateDialog) {
            startActivity(Intent(this, RateAppActivity::class.java))
        }

        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showProgress(show: Boolean) {
        binding.btnRate.showLoading(show)
    }

    override fun showNetworkErrorMessage() {
        Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show()
    }

    /**
     * This screen is not finished here.
     */
    override fun onLoginOut() {
        val intent = Intent(this, MainOrderActivity::class.java)
        intent.putExtra("extra_if_logout_user", true)
        startActivity(intent)
    }

    override fun openInfoOrderScreen(order: Order) {
        val intent = Intent(this, InfoPerformanceOrderActivity::class.java)
        intent.putExtra("extra_order_complete_object", order)
        // The action tells the info screen it was opened from here.
        intent.action = "action_from_evaluate"
        startActivity(intent)
    }

    override fun showTipResult(data: Tip) {
        showProgress(false)
        // The button's loading state is stopped before the status is shown.
        binding.tipResultView.show(data.status)
    }

    /**
     * While loading, the list is emptied and hidden behind the progress bar.
     */
    override fun showGetReasonsProgress(show: Boolean) {
        binding.pb.showOrGone(show)
        binding.rvReasons.showOrGone(!show)
        if (show) reasonsAdapter.setItems(emptyList())
    }

    override fun showReasons(data: List<EvaluateReason>) {
        // A new reason list drops the comment kept for the rate call.
        comment = null
        reasonsAdapter.setItems(data)
    }

    override fun openGooglePayment(request: PaymentDataRequest) {
        // resolveTask starts the Google Pay flow, and its outcome returns to onActivityResult
        // under LOAD_PAYMENT_DATA_REQUEST_CODE.
        val task = paymentsClient.loadPaymentData(request)
        AutoResolveHelper.resolveTask(task, this, LOAD_PAYMENT_DATA_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Success with parsable data sends the tip; cancel stops the loading state; an error stops
        // it and shows the status text. Other request codes are ignored.
        when (requestCode) {
            LOAD_PAYMENT_DATA_REQUEST_CODE -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        data?.let {
                            PaymentData.getFromIntent(it)?.let { paymentData -> presenter.sendTips(paymentData) }
                        }
                    }
                    Activity.RESULT_CANCELED -> {
                        showProgress(false)
                    }
                    AutoResolveHelper.RESULT_ERROR -> {
                        AutoResolveHelper.getStatusFromIntent(data)?.let { status ->
                            showProgress(false)
                            Toast.makeText(this, status.toString(), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // A static flag shared by all instances, true only between onStart and onStop.
        isForeground = true

        // Each start makes a new subscription, and its empty error handler drops any error.
        cs.add(OrderProvider.subscribeTipInfo().subscribe({ info -> presenter.onGetTipInfo(info) }, {}))
    }

    override fun onBackPressed() {
        // Back first closes an open comment view and only then leaves the screen.
        if (binding.commentView.isVisible()) {
            binding.commentView.hide()
        } else {
            super.onBackPressed()
        }
    }

    // Hides the comment view once the soft keyboard is closed
    private fun addKeyboardListener() {
        val DefaultKeyboardHeightDP = 100
        val OffsetDP = 48

        // The keyboard is taken as open when the hidden height is at least 148 dp, for example 444
        // px at density 3.0.
        val EstimatedKeyboardDP = DefaultKeyboardHeightDP + OffsetDP

        val r = Rect()

        val layout = binding.baseLayout
        var lastKeyboardShown = false

        layout.viewTreeObserver.addOnGlobalLayoutListener {

            val estimatedKeyboardHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP.toFloat(), layout.resources.displayMetrics).toInt()

            layout.getWindowVisibleDisplayFrame(r)
            // Hidden height is the root view height minus the height of the visible window frame.
            val heightDiff = layout.rootView.height - (r.bottom - r.top)
            val isShown = heightDiff >= estimatedKeyboardHeight

            // The comment view hides only when the state changes from shown to hidden, not on
            // every layout pass.
            if(lastKeyboardShown && !isShown){
                binding.commentView.hide()
            }

            lastKeyboardShown = isShown
        }
    }

    override fun onStop() {
        super.onStop()
        // clear disposes the subscription but leaves the container usable for the next onStart.
        cs.clear()
        isForeground = false
    }

    override fun onClickOk(view: TipResultView) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * The tip choice is reset and the button disabled, so the passenger has to pick or type a new
     * tip.
     */
    override fun onClickTryAgain(view: TipResultView) {
        tips = 0
        binding.etTips.setText("")
        highlightTipButton()
        binding.btnRate.isEnabled = false
    }

    override fun onClickClose(view: TipResultView) {
        setResult(Activity.RESULT_OK)
        finish()
    }


    /**
     * TIPS shows only the tip section, RATE only the rating, ALL both until initViews narrows it.
     */
    enum class State {
        TIPS,
        RATE,
        ALL
    }

    companion object {
        var isForeground = false

        /**
         * Intent extra keys read in onCreate, onNewIntent and initViews.
         */
        const val EXTRA_TIP = "extra_tip"
        const val EXTRA_STATE = "extra_state"

        const val ACTION_FROM_INFO_SCREEN = "action_from_info_screen"

        private const val LOAD_PAYMENT_DATA_REQUEST_CODE = 991
    }
}
