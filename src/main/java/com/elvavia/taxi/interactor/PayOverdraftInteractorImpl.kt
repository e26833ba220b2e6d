/*
 * Runs overdraft and debt payments, either from Google Pay payment data or from an existing
 * payment id, and reports each stage to a listener as a status. A Google Pay call first turns the
 * payment data and amount into a payment id, then hands it to payDebt or payOverdraft, which send
 * it to the server. If the server answers PROCESSING, the matching poller asks for the status
 * again every 2 seconds until it changes, then reports the final status. All requests share one
 * disposable container and all delayed polls share one main-looper handler, and unsubscribeAll
 * stops both.
 */
package com.elvavia.taxi.interactor

import android.os.Handler
import android.os.Looper
import com.google.android.gms.wallet.PaymentData
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.DebtService
import com.elvavia.taxi.model.DebtPaymentStatus
import com.elvavia.taxi.model.payment.PayOverdraftStatus
import com.elvavia.taxi.model.payment.PaymentOverdraftRequest
import com.elvavia.taxi.util.Logger
import com.elvavia.taxi.util.PaymentsUtil
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref
import io.reactivex.disposables.CompositeDisposable

/**
 * All results go to the single listener given here, and both flows may report to it at the same
 * time if both run together.
 */
class PayOverdraftInteractorImpl(private val listener: Listener) {

    interface Listener {
        fun onPayOverdraftStatusUpdated(status: PayOverdraftStatus)
        fun onPayDebtStatusUpdated(status: DebtPaymentStatus)
    }

    /**
     * One server API object serves the pay requests and the status polls for both debts and
     * overdrafts.
     */
    private val debtService = UniversalServices.createRetrofitService(DebtService::class.java)
    /**
     * Holds every subscription started here, so one clear() in unsubscribeAll cancels any request
     * still in flight.
     */
    private val disposables = CompositeDisposable()
    /**
     * Runs on the main looper and only holds the delayed polling callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Both steps are needed. Removing callbacks stops polls that are waiting to run, and clearing
     * disposables stops requests already running. clear() keeps the container usable, so payments
     * can start again afterwards.
     */
    fun unsubscribeAll() {
        handler.removeCallbacksAndMessages(null)
        disposables.clear()
    }

    /**
     * Reports PROCESSING at once, before the amount is even looked up, so the listener sees
     * PROCESSING and then FAILED when no amount is found.
     */
    fun payDebtByGooglePay(debtId: String, paymentData: PaymentData) {
        listener.onPayDebtStatusUpdated(DebtPaymentStatus.PROCESSING)

        // The amount comes from the stored fallback debt whose id matches. A null list or no
        // matching id gives null.
        val fallbackDebtToPay = UserSettingsPref.fallbackDebts.fallbackDebts?.firstOrNull { it.id == debtId }?.amount
        if (fallbackDebtToPay == null) {
            listener.onPayDebtStatusUpdated(DebtPaymentStatus.FAILED)
            return
        }

        // Passes false so payDebt does not report PROCESSING a second time, since it was already
        // sent above.
        payByGooglePay(fallbackDebtToPay,
                       paymentData,
                       onSuccess = { payDebt(debtId, it, false) },
                       onFail = {
                           Logger.log(this, it, "payDebtByGooglePay")

                           listener.onPayDebtStatusUpdated(DebtPaymentStatus.FAILED)
                       })
    }

    /**
     * Same flow as the debt path, with no lookup failure possible because the stored overdraft
     * balance is a non-null Int.
     */
    fun payOverdraftByGooglePay(paymentData: PaymentData) {
        listener.onPayOverdraftStatusUpdated(PayOverdraftStatus.PROCESSING)

        val overdraftToPay = UserSettingsPref.userAccount.overdraftBalance
        payByGooglePay(overdraftToPay,
                       paymentData,
                       onSuccess = { payOverdraft(it, false) },
                       onFail = {
                           Logger.log(this, it, "payOverdraftByGooglePay")

                           listener.onPayOverdraftStatusUpdated(PayOverdraftStatus.FAILED)
                       })
    }

    /**
     * Shared Google Pay step. It only produces a payment id, and the caller's onSuccess decides
     * which server payment it is used for.
     */
    private fun payByGooglePay(debtAmount: Int,
                               paymentData: PaymentData,
                               onSuccess: (paymentId: String) -> Unit,
                               onFail: (Throwable) -> Unit) {
        // The Google Pay result is passed on as its JSON text.
        val json = paymentData.toJson()

        // The returned subscription is kept in disposables so unsubscribeAll can cancel it.
        disposables.add(PaymentsUtil.getGooglePaymentId("MERCHANT_TERMINAL_ID",
                                                        debtAmount,
                                                        json,
                                                        { onSuccess.invoke(it) },
                                                        { onFail.invoke(it) }))
    }

    /**
     * Public so callers with a payment id can call it directly. The default true reports
     * PROCESSING itself, while the Google Pay path passes false.
     */
    fun payDebt(debtId: String, paymentId: String, setProcessingStatus: Boolean = true) {
        if (setProcessingStatus) {
            listener.onPayDebtStatusUpdated(DebtPaymentStatus.PROCESSING)
        }

        disposables.add(debtService.payDebt(debtId, paymentId)
                                        .compose(Rx2Utils.runFlowableInBackground())
                                        .subscribe(
                                            { response ->
                                                listener.onPayDebtStatusUpdated(response.data.status)

                                                // The status from the server is already reported
                                                // above, so on PROCESSING the poller is only there
                                                // to report the later, final status.
                                                if (response.data.status == DebtPaymentStatus.PROCESSING) {
                                                    receiveNotProcessingDebtStatus(response.data.id)
                                                }
                                            }, { error ->
                                                Logger.log(this, error, "payDebt")

                                                listener.onPayDebtStatusUpdated(DebtPaymentStatus.FAILED)
                                            }))
    }

    /**
     * The amount sent is the overdraft balance stored when this runs, not the amount that was
     * charged through Google Pay.
     */
    fun payOverdraft(paymentId: String, setProcessingStatus: Boolean = true) {
        if (setProcessingStatus) {
            listener.onPayOverdraftStatusUpdated(PayOverdraftStatus.PROCESSING)
        }

        val overdraftBalance = UserSettingsPref.userAccount.overdraftBalance
        val taxiService = TaxiServicePreference.getTaxiService()
        // Without a stored taxi service there is no id to send, so the method reports FAILED and
        // makes no request.
        if (taxiService != null) {
            disposables.add(debtService.payOverdraft(PaymentOverdraftRequest(taxiService.id.toString(), paymentId, overdraftBalance))
                                            .compose(Rx2Utils.runFlowableInBackground())
                                            .subscribe(
                                                { response ->
                                                    val status = PayOverdraftStatus.byStatus(response.data.status)
                                                    // Unlike the debt path, the overdraft response
                                                    // status is converted through byStatus before it is
                                                    // compared or reported.
                                                    listener.onPayOverdraftStatusUpdated(status)

                                                    if (status == PayOverdraftStatus.PROCESSING) {
                                                        receiveNotProcessingOverdraftStatus(response.data.id)
                                                    }
                                                }, { error ->
                                                    Logger.log(this, error, "payOverdraft")

                                                    listener.onPayOverdraftStatusUpdated(PayOverdraftStatus.FAILED)
                                                }))
        } else {
            listener.onPayOverdraftStatusUpdated(PayOverdraftStatus.FAILED)
        }
    }

    /**
     * Polls by the id the server returned, not by the debt id. Each reply that is still PROCESSING
     * schedules the next call and reports nothing, so the listener hears only the final status or
     * FAILED on an error.
     */
    private fun receiveNotProcessingDebtStatus(paymentId: String) {
        disposables.add(debtService.getDebtStatus(paymentId)
                                        .compose(Rx2Utils.runFlowableInBackground())
                                        .subscribe(
                                            { response ->
                                                val status = response.data.status

                                                // Poll again every 2 seconds while the payment is still processing
                                                if (status == DebtPaymentStatus.PROCESSING) {
                                                    // Schedules the next poll with a 2000 ms delay, so
                                                    // for example three PROCESSING replies lead to at
                                                    // least 6 seconds of waiting before the fourth
                                                    // query. unsubscribeAll removes a poll that is still
                                                    // waiting.
                                                    handler.postDelayed({
                                                                                                    receiveNotProcessingDebtStatus(
                                                                                                        paymentId)
                                                                                                }, 2000)
                                                } else {
                                                    listener.onPayDebtStatusUpdated(status)
                                                }
                                            },
                                            { error ->
                                                Logger.log(this, error, "receiveNotProcessingDebtStatus")

                                                // Any error during polling ends the loop and reports
                                                // FAILED, even if the payment was still being
                                                // processed.
                                                listener.onPayDebtStatusUpdated(DebtPaymentStatus.FAILED)
                                            }
                                        ))
    }

    /**
     * Same polling loop as the debt poller, using the overdraft status endpoint and the byStatus
     * conversion.
     */
    private fun receiveNotProcessingOverdraftStatus(paymentId: String) {
        disposables.add(debtService.getOverdraftStatus(paymentId)
                                        .compose(Rx2Utils.runFlowableInBackground())
                                        .subscribe(
                                            { response ->
                                                val status = PayOverdraftStatus.byStatus(response.data.status)

                                                // Poll again every 2 seconds while the payment is still processing
                                                if (status == PayOverdraftStatus.PROCESSING) {
                                                    // Uses the same 2-second delay and the same shared
                                                    // handler as the debt poller.
                                                    handler.postDelayed({
                                                                                                    receiveNotProcessingOverdraftStatus(
                                                                                                        paymentId)
                                                                                                }, 2000)
                                                } else {
                                                    listener.onPayOverdraftStatusUpdated(status)
                                                }
                                            },
                                            { error ->
                                                Logger.log(this, error, "receiveNotProcessingOverdraftStatus")

                                                // A failed status query ends polling here as well
                                                // and reports FAILED.
                                                listener.onPayOverdraftStatusUpdated(PayOverdraftStatus.FAILED)
                                            }
                                        ))
    }
}
