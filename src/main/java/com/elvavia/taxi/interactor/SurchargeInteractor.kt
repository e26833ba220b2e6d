/*
 * Wraps surcharge payment requests and a stream of payment updates, handing every result to
 * callbacks supplied by the caller. Each public method builds one reactive subscription and adds
 * it to a single shared disposable container. A card payment goes straight to the shared pay step.
 * A Google Pay payment first turns the wallet data into a payment method id through PaymentsUtil,
 * then runs the same pay step. Calling dispose cancels every pending request and observation
 * started through this instance.
 */
package com.elvavia.taxi.interactor

import com.google.android.gms.wallet.PaymentData
import com.elvavia.taxi.OrderProvider
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.SurchargeService
import com.elvavia.taxi.model.Response
import com.elvavia.taxi.model.surcharge.PostPayment
import com.elvavia.taxi.util.PaymentsUtil
import com.elvavia.taxi.util.Rx2Utils
import io.reactivex.disposables.CompositeDisposable

class SurchargeInteractor {

    private val surchargeService =
        UniversalServices.createRetrofitService(SurchargeService::class.java)
    /**
     * Holds every subscription made here, so one dispose call stops them together. Because clear
     * is used rather than dispose, the same instance can still start new requests afterwards.
     */
    private val disposables = CompositeDisposable()

    fun getAllPayments(
        onSuccess: (List<PostPayment>) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // The server wraps the payments in a Response, and only its data list reaches onSuccess.
        disposables.add(
            surchargeService
                .getAllPayments()
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe(
                    { t: Response<List<PostPayment>> ->
                        onSuccess.invoke(t.data)
                    },
                    { onError.invoke(it) }
                )
        )
    }


    fun payByCard(
        id: String,
        paymentMethodId: String?,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit
    ) {
        pay(id, paymentMethodId, onSuccess, onError)
    }

    fun payByGooglePay(
        id: String,
        paymentData: PaymentData,
        fareAmount: Int,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // The wallet token is passed on as JSON along with fareAmount. The id returned by the
        // lookup feeds pay, and its error goes to onError. The lookup's own subscription joins the
        // shared container, so dispose can stop it too.
        val tokenJson = paymentData.toJson()
        disposables.add(
            PaymentsUtil.getGooglePaymentId(
                "00000000-0000-0000-0000-000000000000",
                fareAmount, tokenJson,
                { paymentMethodId -> pay(id, paymentMethodId, onSuccess, onError) },
                { error -> onError.invoke(error) }
            )
        )
    }

    private fun pay(
        id: String,
        paymentMethodId: String?,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // A missing method id, for example when the lookup yields null, is reported through
        // onError. No exception is thrown and no request is sent.
        if (paymentMethodId == null) {
            onError.invoke(IllegalArgumentException("paymentMethodId was null"))
            return
        }
        disposables.add(
            surchargeService
                .pay(id, paymentMethodId)
                .compose(Rx2Utils.runCompletableInBackground())
                .subscribe(
                    { onSuccess.invoke() },
                    { onError.invoke(it) }
                )
        )
    }

    fun cancel(
        id: String,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit
    ) {
        disposables.add(
            surchargeService
                .cancel(id)
                .compose(Rx2Utils.runCompletableInBackground())
                .subscribe(
                    { onSuccess.invoke() },
                    { onError.invoke(it) }
                )
        )
    }

    fun getStatus(
        id: String,
        onSuccess: (PostPayment) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // getStatus is a one-shot read that unwraps Response.data. observeStatus below keeps
        // delivering updates until dispose is called.
        disposables.add(
            surchargeService
                .getStatus(id)
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe(
                    { postPayment ->
                        onSuccess.invoke(postPayment.data)
                    },
                    { onError.invoke(it) }
                )
        )
    }

    fun observeStatus(
        id: String,
        onNext: (PostPayment) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // The provider stream carries updates for every payment, so each item is checked against
        // the requested id. Updates for other ids are dropped silently.
        disposables.add(
            OrderProvider
                .subscribePostPayment()
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe(
                    { t ->
                        // only forward updates for the requested payment
                        if (id == t.id) {
                            onNext.invoke(t)
                        }
                    },
                    { onError.invoke(it) }
                )
        )
    }

    fun dispose() {
        // After this, callbacks from cancelled requests no longer fire.
        disposables.clear()
    }
}
