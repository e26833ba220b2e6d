/*
 * Drives the post-ride evaluation screen: it collects a star rating, an optional reason, a comment
 * and a tip, sends them through the interactor and reports results to the view. initialize must
 * run first, because it creates the interactor and stores the order that most methods dereference.
 * onRateClick works out the tip, then sends the rating if one was chosen, otherwise goes straight
 * to the tip. completeSendRating, an interactor callback, then handles the tip; for Google Pay it
 * opens a payment sheet, whose result comes back through sendTips. Later tip updates are applied
 * only when their id matches the stored tip.
 */
package com.elvavia.taxi.presenter

import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.elvavia.taxi.TipInfo
import com.elvavia.taxi.interactor.EvaluateRideIteractorImpl
import com.elvavia.taxi.model.EvaluateReason
import com.elvavia.taxi.model.Tip
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.presenter.contract.BaseView
import com.elvavia.taxi.util.PaymentsUtil
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref
import com.elvavia.taxi.util.notifications.liveactivity.HideLiveActivityNotification
import com.elvavia.taxi.util.notifications.liveactivity.LiveActivityProvider

import io.sentry.android.core.SentryLogcatAdapter

import org.json.JSONObject

/**
 * The view is nullable and set to null in onDestroy, so callbacks that arrive after the screen
 * closes do nothing.
 */
class EvaluateRidePresenterImpl constructor(private var view: View?) : BasePresenter(), EvaluateRideIteractorImpl.OnListener {

    private val TAG = javaClass.simpleName
    private lateinit var iteractor: EvaluateRideIteractorImpl

    /**
     * Zero means no star was chosen; onRateClick then skips the rating request and only handles
     * the tip.
     */
    private var mCurrentRating = 0
    private var orderId: String? = null
    private lateinit var order: Order
    /**
     * Tip amount in currency units, set by onRateClick and read later by completeSendRating and
     * sendTips.
     */
    private var tips = 0.0
    private var tip: Tip? = null

    var isPercentTips = false

    private var reason: EvaluateReason? = null

    fun initialize(order: Order) {
        iteractor = EvaluateRideIteractorImpl(this)
        this.order = order
        orderId = order.id
        checkTipsValues()
    }

    private fun checkTipsValues() {
        // Both the trip and its receipt must be present on the order, or this throws during
        // initialize.
        val receipt = order.trip!!.receipt!!

        // Receipts at or above the threshold offer percentage tips, smaller ones fixed amounts;
        // isPercentTips records which list the view shows.
        if (receipt.amount >= TaxiServicePreference.tipMinValueToShowPercent) {
            isPercentTips = true
            view?.showTipsValue(TaxiServicePreference.tipPercentValues, true)
        } else {
            isPercentTips = false
            view?.showTipsValue(TaxiServicePreference.tipNaturalValues, false)
        }
    }

    fun onRatingClick(rating: Int) {
        mCurrentRating = rating
        // The reason is cleared because reasons are fetched again for each rating and an earlier
        // pick may not apply.
        reason = null
        // Ratings below five stars ask the user for a reason
        if (1 <= rating && rating < 5) {
            iteractor.getReasons(rating)
            view?.showGetReasonsProgress(true)
        }
    }

    override fun onLoadError() {
        // The error is shown and the screen closed only while a view is attached.
        if (isExistLink()) {
            view?.showNetworkErrorMessage()
            view?.onFinishActivity()
        }
    }

    override fun isExistLink(): Boolean {
        return view != null
    }

    override fun resume() {
    }

    override fun pause() {
    }

    override fun initialize() {
    }

    override fun onDestroy() {
        iteractor.unsubscribeAll()
        view = null
    }

    override fun completeSendRating() {
        // A zero tip skips payment entirely and finishes at once.
        if (tips > 0) {
            if (order.paymentType == PaymentWay.GOOGLE_PAY) {
                createPaymentRequest()?.let {
                    view?.openGooglePayment(it)
                }
            } else {
                iteractor.sendTips(order.paymentType, order.trip!!.id, tips, null)
            }
        } else {
            view?.onCompleteSending()
        }
    }

    /**
     * Forwards the Google Pay result as JSON together with the tip amount stored by onRateClick.
     */
    fun sendTips(googlePaymentData: PaymentData) {
        iteractor.sendTips(order.paymentType, order.trip!!.id, tips, googlePaymentData.toJson())
    }

    fun onTravelDetailsClick() {
        view?.openInfoOrderScreen(order)
    }

    fun onContinueClickListener() {
        // Needs initialize to have set orderId; the saved order and its live notification are
        // cleared before the screen closes.
        UserSettingsPref.removeOrder(orderId!!)
        LiveActivityProvider.update(HideLiveActivityNotification(order))
        view?.onFinishActivity()
    }

    fun onRateClick(tips: Int, selectedPercent: Boolean, comment: String?, googlePaymentDataJson: String? = null) {
        if (selectedPercent) {
            // A percent choice scales the receipt, e.g. amount 40.0 and tips 10 give 40.0 / 100 *
            // 10 = 4.0.
            this.tips = order.trip!!.receipt!!.amount / 100 * tips
        } else {
            this.tips = tips.toDouble()
        }

        view?.showProgress(true)

        // With a rating, the tip waits for completeSendRating; without one, it is paid here
        // directly.
        if (mCurrentRating > 0) {
            iteractor.sendToServerRating(orderId, mCurrentRating, comment, reason?.id)
        } else if (order.paymentType == PaymentWay.GOOGLE_PAY) {
            createPaymentRequest()?.let {
                view?.openGooglePayment(it)
            }
        } else {
            iteractor.sendTips(order.paymentType, order.trip!!.id, this.tips, googlePaymentDataJson)
        }
    }

    private fun createPaymentRequest(): PaymentDataRequest? {
        // The requested price is the stored fallback debts amount converted with
        // PaymentsUtil.CENTS.
        val priceCents = UserSettingsPref.fallbackDebts.fallbackDebtsAmount.times(PaymentsUtil.CENTS.toLong())

        val paymentDataRequestJson: JSONObject? = PaymentsUtil.getPaymentDataRequest(priceCents)
        // A missing request is logged to Sentry, and callers then skip opening the payment sheet.
        if (paymentDataRequestJson == null) {
            SentryLogcatAdapter.e("createPaymentRequest", "Can't fetch payment data request")
            return null
        }
        return PaymentDataRequest.fromJson(paymentDataRequestJson.toString())
    }

    override fun onTipResult(data: Tip) {
        tip = data
        view?.showTipResult(data)
    }

    fun onGetTipInfo(tipInfo: TipInfo) {
        // Only an update for the tip last reported by onTipResult is applied; others are ignored.
        if (tip?.id == tipInfo.tip.id) {
            tip = tipInfo.tip
            view?.showTipResult(tipInfo.tip)
        }
    }

    override fun onReasonsResult(data: List<EvaluateReason>) {
        view?.showReasons(data)
        // Stops the spinner that onRatingClick started.
        view?.showGetReasonsProgress(false)
    }

    override fun onGerReasonsError() {
        view?.showNetworkErrorMessage()
        view?.showGetReasonsProgress(false)
    }

    fun onReasonClick(reason: EvaluateReason) {
        this.reason = reason
    }

    interface View : BaseView {
        fun showNetworkErrorMessage()
        fun onFinishActivity()
        fun showProgress(show: Boolean)
        fun showTipsValue(values: IntArray, isPercent: Boolean)
        fun openInfoOrderScreen(order: Order)
        fun showTipResult(data: Tip)
        fun showReasons(data: List<EvaluateReason>)
        fun showGetReasonsProgress(show: Boolean)
        fun openGooglePayment(paymentDataRequest: PaymentDataRequest)
        fun onCompleteSending()
    }
}
