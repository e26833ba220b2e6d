/*
 * Runs the payment of either one debt or the account overdraft, by a saved card or by Google Pay.
 * initialize restores the saved choice, and the click handlers update paymentWay, paymentMethod
 * and the pay button. selectOverdraftPayment then either calls the interactor for a card or asks
 * the view to open Google Pay, whose result comes back through payOverdraftByGooglePay. A
 * non-empty debtId sends each payment to the debt calls, otherwise to the overdraft calls.
 * initialize must run before any method that uses selectPaymentPresenter.
 */
package com.elvavia.taxi.presenter

import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.elvavia.taxi.interactor.PayOverdraftInteractorImpl
import com.elvavia.taxi.model.DebtPaymentStatus
import com.elvavia.taxi.model.payment.PayOverdraftStatus
import com.elvavia.taxi.model.payment.PaymentMethod
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.util.ErrorMessage
import com.elvavia.taxi.util.PaymentsUtil
import com.elvavia.taxi.util.UserSettingsPref
import io.reactivex.disposables.CompositeDisposable
import io.sentry.android.core.SentryLogcatAdapter

class PayOverdraftPresenterImpl(private var view: View?) : BasePresenter(),
    PayOverdraftInteractorImpl.Listener {
    interface View : SelectPaymentView {
        fun onPaymentProcessing()
        fun onPaymentSucceeded()
        fun onPaymentCancelled()
        fun showErrorMessage(error: ErrorMessage)
        fun openGooglePayPayment(paymentRequest: PaymentDataRequest)
        fun setPayButtonEnabled(enabled: Boolean)
    }

    /**
     * True only while a view is attached; onDestroy drops it.
     */
    override fun isExistLink() = view != null

    private val interactor =
        PayOverdraftInteractorImpl(
            this@PayOverdraftPresenterImpl
        )
    private lateinit var selectPaymentPresenter: SelectPaymentPresenterImpl
    private var paymentWay: PaymentWay? = null
    private var paymentMethod: PaymentMethod? = null
    private val disposables = CompositeDisposable()
    /**
     * Starts as the first fallback debt's id; with no fallback debts it stays empty, which selects
     * the overdraft calls.
     */
    private var debtId: String = UserSettingsPref.fallbackDebts.fallbackDebts?.firstOrNull()?.id ?: ""
    /**
     * Lazy, so the amount is fixed at its first read, and a later setDebtId does not change which
     * amount is charged.
     */
    val overdraftAmount: Int by lazy {
        if (debtId.isNotEmpty()) UserSettingsPref.fallbackDebts.fallbackDebtsAmount
        else UserSettingsPref.userAccount.overdraftBalance
    }

    override fun initialize() {
        selectPaymentPresenter = SelectPaymentPresenterImpl(
            view
        )
        val savedPaymentWay = UserSettingsPref.getPaymentWay()
        // Only Google Pay or card is restored, and a saved card method is kept only alongside
        // CARD, so Google Pay never starts with a card preselected.
        paymentWay =
            if (savedPaymentWay.isGooglePayOrCard()) savedPaymentWay else null
        val savedPaymentMethod = UserSettingsPref.getPaymentMethod()
        paymentMethod =
            if (paymentWay == PaymentWay.CARD) savedPaymentMethod else null
        if (paymentWay == PaymentWay.GOOGLE_PAY) view?.selectGooglePay()
        else paymentMethod?.let { view?.selectPaymentMethod(it) }
        view?.setPayButtonEnabled(paymentWay?.isGooglePayOrCard() == true)
    }

    fun setDebtId(id: String) {
        debtId = id
    }

    /**
     * Unlike onGooglePayClick, this choice is not saved to UserSettingsPref.
     */
    fun onCardClick(paymentMethod: PaymentMethod) {
        view?.setPayButtonEnabled(true)
        paymentWay = PaymentWay.CARD
        this.paymentMethod = paymentMethod
        view?.selectPaymentMethod(paymentMethod)
    }

    fun onRemoveClick(paymentMethod: PaymentMethod) {
        view?.setPayButtonEnabled(false)
        selectPaymentPresenter.onRemoveClick(paymentMethod)
    }

    fun onGooglePayClick() {
        view?.setPayButtonEnabled(true)
        UserSettingsPref.savePaymentWay(PaymentWay.GOOGLE_PAY)
        paymentWay = PaymentWay.GOOGLE_PAY
        view?.selectGooglePay()
    }

    fun onAddCardClick() {
        selectPaymentPresenter.onAddCardClick()
    }

    fun selectOverdraftPayment() {
        // Both factors are converted to Long first, so the multiplication is done in Long rather
        // than Int.
        val priceCents = overdraftAmount.toLong() * PaymentsUtil.CENTS.toLong()
        when (paymentWay) {
            PaymentWay.CARD -> {
                if (debtId.isNotEmpty()) {
                    // Requires paymentMethod to be set whenever paymentWay is CARD; the !! throws
                    // otherwise.
                    interactor.payDebt(debtId, paymentMethod!!.id)
                } else {
                    interactor.payOverdraft(paymentMethod!!.id)
                }
            }

            PaymentWay.GOOGLE_PAY -> {
                val paymentDataRequestJson = PaymentsUtil.getPaymentDataRequest(priceCents)
                // Without a request the failure is only logged, and the view is not told.
                if (paymentDataRequestJson == null) {
                    SentryLogcatAdapter.e("PayOverdraftFragment", "Can't fetch payment data request")
                    return
                }

                val paymentDataRequest = PaymentDataRequest.fromJson(paymentDataRequestJson.toString())

                view?.openGooglePayPayment(paymentDataRequest)
            }

            // No way chosen yet, so nothing happens.
            null -> {}

            else -> TODO()
        }
    }

    /**
     * Receives the Google Pay result and routes it by debtId, like the card branch.
     */
    fun payOverdraftByGooglePay(paymentData: PaymentData) {
        if (debtId.isNotEmpty()) {
            interactor.payDebtByGooglePay(debtId, paymentData)
        } else {
            interactor.payOverdraftByGooglePay(paymentData)
        }
    }

    override fun pause() {}
    override fun resume() {}

    override fun onDestroy() {
        // Dropping the view first turns any later interactor callback into a no-op on the view.
        view = null
        disposables.clear()
        interactor.unsubscribeAll()
        selectPaymentPresenter.onDestroy()
    }

    override fun onPayOverdraftStatusUpdated(status: PayOverdraftStatus) {
        when (status) {
            PayOverdraftStatus.PROCESSING -> view?.onPaymentProcessing()
            PayOverdraftStatus.SUCCEEDED -> view?.onPaymentSucceeded()
            // FAILED and CANCELED both show the cancelled state; other statuses are ignored.
            PayOverdraftStatus.FAILED -> view?.onPaymentCancelled()
            PayOverdraftStatus.CANCELED -> view?.onPaymentCancelled()
            else -> {}
        }
    }

    override fun onPayDebtStatusUpdated(status: DebtPaymentStatus) {
        when (status) {
            DebtPaymentStatus.PROCESSING -> view?.onPaymentProcessing()
            DebtPaymentStatus.SUCCEEDED -> view?.onPaymentSucceeded()
            // Same mapping as for the overdraft statuses.
            DebtPaymentStatus.FAILED -> view?.onPaymentCancelled()
            DebtPaymentStatus.CANCELED -> view?.onPaymentCancelled()
            else -> {}
        }
    }

}
