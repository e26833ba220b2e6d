/*
 * Runs the sign-in chain for a received token. If a token is already stored, the old session is
 * first logged out on the server. Then the new token, user id, phone and cash payment way are
 * stored locally, a login analytics event is logged, a socket token is created, and the payment
 * methods are fetched and cached. Each async step starts the next one from its success callback,
 * so onSuccess is called only at the end of the chain. All subscriptions share one
 * CompositeDisposable, which unbind clears.
 */
package com.elvavia.taxi.util

import android.os.Bundle
import com.elvavia.taxi.App
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.PaymentService
import com.elvavia.taxi.api.retrofit.service.RegistrationService
import com.elvavia.taxi.api.retrofit.service.StartService
import com.elvavia.taxi.model.Token
import com.elvavia.taxi.model.payment.PaymentMethod
import com.elvavia.taxi.model.payment.PaymentRequest
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.util.socket.SocketPreferences
import io.reactivex.disposables.CompositeDisposable
import retrofit2.HttpException

class LoginInteractor {
    /**
     * Holds every subscription in the chain; clearing it in unbind disposes pending steps, so
     * their callbacks no longer run.
     */
    private val disposables = CompositeDisposable()

    private val registrationService: RegistrationService = UniversalServices.createRegistrationService()
    private val paymentService: PaymentService = UniversalServices.createPaymentService()
    private val startService: StartService = UniversalServices.createStartService()

    fun login(token: Token, phone: String, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        // A non-empty stored token means a previous session exists, so it is logged out on the
        // server before the new token overwrites it.
        if (TokenPreference.getToken().isNotEmpty()) {
            logout(token, phone, onSuccess, onError)
        } else {
            onLoginSucceeded(token, phone, onSuccess, onError)
        }
    }

    fun unbind() {
        disposables.clear()
    }

    private fun logout(
        token: Token,
        phone: String,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // The new session is saved only after logout completes; a failed logout goes to onError,
        // and nothing is saved.
        val disposable = registrationService.logout()
            .compose(Rx2Utils.runCompletableInBackground())
            .subscribe(
                { onLoginSucceeded(token, phone, onSuccess, onError) },
                { onError(it) }
            )
        disposables.add(disposable)
    }

    private fun onLoginSucceeded(
        token: Token,
        phone: String,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Order matters here: user data is cleared before the new id, phone and payment way are
        // written, so the fresh values survive the clear.
        TokenPreference.saveToken(token.token)
        TaxiServicePreference.addNewClientSession()
        UserSettingsPref.clearUserData()
        UserSettingsPref.saveUserId(token.passengerId)
        // The prefix is prepended to the phone as entered, e.g. 0671234567 becomes +380671234567,
        // which is the form the phone pattern in checkIsKyivStarPayment accepts.
        UserSettingsPref.savePhone("+38$phone")
        UserSettingsPref.savePaymentWay(PaymentWay.CASH)

        val bundle = Bundle().apply { putString("method", "SMS") }
        App.analytics().logEvent("login", bundle)

        updateSocketToken(onSuccess, onError)
    }

    private fun updateSocketToken(onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        // Payments are loaded only after the socket token is created; a failure there ends the
        // chain in onError.
        val disposable = SocketPreferences.createToken({
            loadPayments(onSuccess, onError)
        }, { onError(it) })
        disposables.add(disposable)
    }

    private fun loadPayments(onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        val disposable = startService.getPayments()
            .compose(Rx2Utils.runFlowableInBackground())
            .subscribe(
                {
                    UserSettingsPref.savePaymentsMethods(it)
                    checkIsKyivStarPayment(it, onSuccess)
                },
                {
                    // A 5xx response does not block login: a saved GOOGLE_PAY way falls back to
                    // CASH and onSuccess is still called, while other errors, such as 4xx or
                    // network failures, go to onError.
                    if (it is HttpException && it.code() in 500..599) {
                        if (UserSettingsPref.getPaymentWay() == PaymentWay.GOOGLE_PAY) {
                            UserSettingsPref.savePaymentWay(PaymentWay.CASH)
                        }
                        onSuccess()
                    } else {
                        onError(it)
                    }
                }
            )
        disposables.add(disposable)
    }

    private fun checkIsKyivStarPayment(paymentsMethods: List<PaymentMethod>, onSuccess: () -> Unit) {
        // Kyivstar mobile prefixes, with optional country code
        val phonePattern = Regex("^\\+?3?8?(0(67|68|96|97|98)\\d{7})$")
        // A phone payment is added only when all three hold: no cached PHONE method has a matching
        // number, the stored user phone matches the pattern, and the phone option is enabled.
        // Otherwise the chain ends here.
        if (!(paymentsMethods.any { it.type == PaymentWay.PHONE && phonePattern.matches(it.phone) })
            && phonePattern.matches(UserSettingsPref.getPhone())
            && TaxiServicePreference.getPhoneEnabled()
        ) {
            addPhonePayment(UserSettingsPref.getPhone(), onSuccess)
        } else onSuccess()
    }

    private fun addPhonePayment(phone: String, onSuccess: () -> Unit) {
        // Creates a PHONE method on the server and appends it, with the returned id, to the cached
        // list. A failure here still calls onSuccess, so this step never fails the login.
        val disposable = paymentService.addPayment(PaymentRequest(PaymentWay.PHONE.toString(), phone))
            .compose(Rx2Utils.runFlowableInBackground())
            .subscribe({ (_, id) ->
                UserSettingsPref.getPaymentsMethods()
                    .toMutableList()
                    .apply { add(PaymentMethod(id, PaymentWay.PHONE).also { method -> method.phone = phone }) }
                    .also { UserSettingsPref.savePaymentsMethods(it) }
                onSuccess()
            }, { onSuccess() })
        disposables.add(disposable)
    }
}
