/*
 * Runs a screen for paying or cancelling one surcharge, and it must be given its PostPayment
 * through setPostPayment before bind. bind restores the saved payment choice, subscribes to status
 * updates and starts a timer for the expiry time. Status results from the subscription,
 * updateStatus and the payment calls all go through handlePaymentStatus, which tells the view the
 * outcome. It also records finished ids in UserSettingsPref, so a later updateStatus closes the
 * screen at once. unbind clears the view, disposes the interactor and cancels the timer.
 */
package com.elvavia.taxi.presenter

import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.elvavia.taxi.interactor.SurchargeInteractor
import com.elvavia.taxi.model.payment.PaymentMethod
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.model.surcharge.PostPayment
import com.elvavia.taxi.model.surcharge.PostPaymentStatus
import com.elvavia.taxi.util.PaymentsUtil
import com.elvavia.taxi.util.TimeConverter
import com.elvavia.taxi.util.UserSettingsPref
import io.sentry.android.core.SentryLogcatAdapter
import java.util.Timer
import java.util.TimerTask

class SurchargePresenter {

    interface View : SelectPaymentView {
        fun closeScreenImmediately()
        fun onPaymentExpired()
        fun onPaymentStatusSucceeded()
        fun onPaymentStatusFailed(surcharge: Int, paymentId: String)
        fun onPaymentStatusCanceled()
        fun setSurcharge(surcharge: Int)
        fun showError(error: String)
        fun setMobilePaymentAllowed(allowed: Boolean)
        fun showPaymentLoading(show: Boolean)
        fun openGooglePayPayment(paymentRequest: PaymentDataRequest)
        fun setPaySurchargeButtonEnabled(enabled: Boolean)
        fun showAddCardDialog()
        fun showRemoveCardDialog(card: PaymentMethod)

    }

    /**
     * Nullable so that callbacks arriving after unbind reach no view, since every use goes through
     * view?.
     */
    private var view: SurchargePresenter.View? = null

    private val interactor = SurchargeInteractor()
    private val timeConverted: TimeConverter = TimeConverter.UTCToLocal()
    private var selectPaymentPresenter: SelectPaymentPresenterImpl? = null
    private var expireTimer: Timer? = null
    private var paymentWay: PaymentWay? = null
    private var paymentMethod: PaymentMethod? = null
    /**
     * bind and cancel dereference this with !!, so they throw if setPostPayment was never called.
     */
    private var postPayment: PostPayment? = null

    fun getPostPayment(): PostPayment? = postPayment

    fun setPostPayment(payment: PostPayment) {
        this.postPayment = payment
    }

    fun bind(view: View) {
        this.view = view

        view.setSurcharge(postPayment!!.payment.amount.toInt())
        view.setMobilePaymentAllowed(postPayment!!.payment.isMobilePaymentAllowed == true)

        selectPaymentPresenter = SelectPaymentPresenterImpl(view)

        // A saved way other than Google Pay or card becomes null, which leaves the pay button
        // disabled and makes pay() do nothing.
        paymentWay = UserSettingsPref.getPaymentWay()
            .takeIf { it.isGooglePayOrCard() }

        // The saved card is restored only when the saved way is CARD; with Google Pay it stays
        // null.
        paymentMethod = UserSettingsPref.getPaymentMethod()
            .takeIf { paymentWay == PaymentWay.CARD }

        if (paymentWay == PaymentWay.GOOGLE_PAY) {
            view.selectGooglePay()
        } else if (paymentMethod != null) {
            view.selectPaymentMethod(paymentMethod!!)
        }
        view.setPaySurchargeButtonEnabled(
            paymentWay != null && paymentWay!!.isGooglePayOrCard()
        )

        observePaymentStatus()
        startExpireTimer(postPayment!!.expiresAt)
    }

    /**
     * java.util.Timer runs the task on its own background thread, so onPaymentExpired is not
     * called on the main thread. A time already in the past fires the task at once.
     */
    private fun startExpireTimer(expiresAt: String) {
        val date = timeConverted.createDate(expiresAt)
        expireTimer = Timer()
        expireTimer?.schedule(object : TimerTask() {
            override fun run() {
                view?.onPaymentExpired()
            }
        }, date)
    }

    /**
     * Ids already recorded as finished close the screen without a network request; otherwise the
     * status is fetched once and handled like an observed update.
     */
    fun updateStatus() {
        val surchargeId = postPayment?.id ?: return
        if (UserSettingsPref.completedSurchargeIds.contains(surchargeId)) {
            view?.closeScreenImmediately()
            return
        }
        interactor.getStatus(
            surchargeId, {
                handlePaymentStatus(it)
            },
            {
                view?.showError(it.message ?: "")
            })
    }

    private fun observePaymentStatus() {
        interactor.observeStatus(
            postPayment!!.id,
            {
                postPayment = it
                handlePaymentStatus(it)
            },
            {
                view?.showError(it.message ?: "")
            })
    }

    /**
     * Only SUCCEEDED, FAILED and CANCELED act; other statuses leave the loading state as it is.
     * FAILED is not recorded in completedSurchargeIds, so a later updateStatus still queries that
     * surcharge.
     */
    private fun handlePaymentStatus(payment: PostPayment) {
        when (payment.status) {
            PostPaymentStatus.SUCCEEDED -> {
                view?.showPaymentLoading(false)
                view?.onPaymentStatusSucceeded()
                UserSettingsPref.completedSurchargeIds.push(payment.id)
            }
            PostPaymentStatus.FAILED -> {
                view?.showPaymentLoading(false)
                view?.onPaymentStatusFailed(payment.payment.amount.toInt(), payment.id)
            }
            PostPaymentStatus.CANCELED -> {
                view?.showPaymentLoading(false)
                view?.onPaymentStatusCanceled()
                UserSettingsPref.completedSurchargeIds.push(payment.id)
            }
            else -> {}
        }
    }

    /**
     * Nulls the view first, so callbacks still in flight cannot reach the view.
     */
    fun unbind() {
        view = null
        interactor.dispose()
        selectPaymentPresenter?.onDestroy()
        expireTimer?.cancel()
    }

    /**
     * Returns silently when the surcharge id or amount is missing.
     */
    fun pay() {
        val paymentId = postPayment?.id ?: return
        val surchargeAmount = postPayment?.payment?.amount?.toInt() ?: return

        when (paymentWay) {
            PaymentWay.CARD -> {
                view?.showPaymentLoading(true)
                // The success callback is empty: loading is hidden only when the observed status
                // becomes terminal, or by the error callback.
                interactor.payByCard(
                    paymentId,
                    paymentMethodId = paymentMethod?.id,
                    {
                    },
                    {
                        view?.showError(it.message ?: "")
                        view?.showPaymentLoading(false)
                    })
            }
            PaymentWay.GOOGLE_PAY -> {

                // Google Pay expects the price in cents
                val priceCents = surchargeAmount * PaymentsUtil.CENTS.toLong()

                // A null request is logged and nothing is shown, so the user gets no Google Pay
                // sheet.
                val paymentDataRequestJson = PaymentsUtil.getPaymentDataRequest(priceCents)

                if (paymentDataRequestJson == null) {
                    SentryLogcatAdapter.e("PayOverdraftFragment", "Can't fetch payment data request")
                    return
                }
                // The Google Pay result comes back through paySurchargeByGooglePay.
                val request = PaymentDataRequest.fromJson(paymentDataRequestJson.toString())
                view?.openGooglePayPayment(request)
            }
            // No payment way chosen yet: pay does nothing.
            null -> {

            }
            else -> TODO()
        }
    }

    /**
     * On success the view is told directly; the id is recorded as finished only if a CANCELED
     * status later reaches handlePaymentStatus.
     */
    fun cancel() {
        interactor.cancel(
            postPayment!!.id,
            {
                view?.onPaymentStatusCanceled()
            },
            {
                view?.showError(it.message ?: "")
            })
    }

    fun showRemoveCardDialog(card: PaymentMethod) {
        view?.showRemoveCardDialog(card)
    }

    fun showAddCardDialog() {
        view?.showAddCardDialog()
    }

    /**
     * Unlike onGooglePayClick, the chosen card is not saved to UserSettingsPref.
     */
    fun onCardClick(paymentMethod: PaymentMethod) {
        view?.setPaySurchargeButtonEnabled(true)
        paymentWay = PaymentWay.CARD
        this.paymentMethod = paymentMethod
        view?.selectPaymentMethod(paymentMethod)
    }

    /**
     * Only the button is disabled; paymentWay and paymentMethod keep their values until another
     * choice is made.
     */
    fun onRemoveClick(paymentMethod: PaymentMethod) {
        view?.setPaySurchargeButtonEnabled(false)
        selectPaymentPresenter?.onRemoveClick(paymentMethod)
    }

    fun onGooglePayClick() {
        view?.setPaySurchargeButtonEnabled(true)
        UserSettingsPref.savePaymentWay(PaymentWay.GOOGLE_PAY)
        paymentWay = PaymentWay.GOOGLE_PAY
        view?.selectGooglePay()
    }

    fun onAddCardClick() {
        selectPaymentPresenter?.onAddCardClick()
    }

    /**
     * A missing amount is sent as 0. As with card payment, success is handled by the status
     * subscription, not here.
     */
    fun paySurchargeByGooglePay(googlePayment: PaymentData) {
        val paymentId = postPayment?.id ?: return

        view?.showPaymentLoading(true)
        interactor.payByGooglePay(
            paymentId,
            googlePayment,
            fareAmount = postPayment?.payment?.amount?.toInt() ?: 0,
            {

            },
            {
                view?.showError(it.message ?: "")
                view?.showPaymentLoading(false)
            })

    }

}
