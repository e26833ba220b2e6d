/*
 * Drives the phone-login screen that offers an automatic verification call, with an SMS request as
 * the alternative. bindView shows the stored phone number, decides from the view's attempt count
 * whether the call option is offered, and starts a countdown that ticks once a second. callAgain
 * asks the registration service for another call and restarts that countdown. sendSms hands the
 * number to the registration interactor, whose listener reports the outcome back to the view.
 * Every request reads newPhoneNumber, so setNewPhoneNumber must run first.
 */
package com.elvavia.taxi.presenter.login

import android.os.Build
import android.provider.Settings
import com.google.firebase.iid.FirebaseInstanceId
import com.elvavia.taxi.App
import com.elvavia.taxi.R
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.RegistrationService
import com.elvavia.taxi.extension.getErrorCode
import com.elvavia.taxi.features.useraccount.interactor.DefaultUserAccountInteractor
import com.elvavia.taxi.interactor.RegistrationEmptyInteractorImpl
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.model.register.Device
import com.elvavia.taxi.model.register.RequestAutoCall
import com.elvavia.taxi.presenter.BindPresenter
import com.elvavia.taxi.util.ErrorMessage
import com.elvavia.taxi.util.TaxiServicePreference
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class LoginAutoCallPresenter : BindPresenter<LoginAutoCallPresenter.View> {

    interface View {
        fun setPhoneNumber(number: String)
        fun showAutoCall(show: Boolean)
        fun setTimeToCallAgainTime(timeLeftSecond: Int)
        fun showError(errorMessage: ErrorMessage)
        fun showLoading(show: Boolean)
        fun openSmsScreen(phone: String)
        fun openCitiesScreen(cities: List<TaxiService>)
        fun completeRegistration()
        fun getAutoCallAttemptsCount(): Int
        fun getAutoCallLastTime(): Long
        fun onAutoCallSent()
        fun showSendSmsButton(show: Boolean)
        fun showDriverBlockedError()
    }

    internal var view: View? = null

    /**
     * Stays empty until setNewPhoneNumber is called. bindView pushes it to the view immediately,
     * so setting it after binding leaves the field on screen stale.
     */
    private var newPhoneNumber = ""

    /**
     * Wall-clock time in epoch milliseconds at which another call may be requested. It is read on
     * every tick of the countdown.
     */
    private var autoCallTimerEnd: Long = 0

    // Compositions
    private val disposables = CompositeDisposable()
    /**
     * Kept apart from disposables so the countdown can be restarted without cancelling a request
     * that is still in flight.
     */
    private val callAgainTimeDisposables = CompositeDisposable()

    // Services
    private val registrationService = UniversalServices.createRegistrationService()

    // Interactors
    private val userAccountInteractor = DefaultUserAccountInteractor()
    /**
     * Every listener path except noValidatePhone turns off the loading indicator that sendSms
     * turned on.
     */
    private val emptyInteractor = RegistrationEmptyInteractorImpl(object : RegistrationEmptyInteractorImpl.OnListener {
        override fun noValidatePhone() {

        }

        override fun responseOk() {
            view?.showLoading(false)
            view?.openSmsScreen(newPhoneNumber)
        }

        override fun onSendPhoneError(stringRes: Int) {
            view?.showLoading(false)
            view?.showError(ErrorMessage(stringRes))
        }

        override fun showDriverBlockedError() {
            view?.showLoading(false)
            view?.showDriverBlockedError()
        }
    })

    override fun bindView(view: View) {
        this.view = view

        view.setPhoneNumber(newPhoneNumber)

        // Offers the auto call only while fewer than 3 attempts were made. This is the same cap
        // that startAutoCallTimer checks.
        view.showAutoCall(view.getAutoCallAttemptsCount() < 3)
        startAutoCallTimer()

        // The SMS button appears only when auto call is enabled and the auth priority equals
        // "call".
        view.showSendSmsButton(TaxiServicePreference.autoCallEnabled && TaxiServicePreference.authPriority == "call")
    }

    override fun unbindView() {
        view = null
        disposables.clear()
        callAgainTimeDisposables.clear()

        emptyInteractor.onDestroy()
        userAccountInteractor.unbind()
    }

    fun setNewPhoneNumber(newPhoneNumber: String) {
        this.newPhoneNumber = newPhoneNumber
    }

    /**
     * Gets the Firebase instance token first, then sends the request with a Device built from it.
     * A failure to get the token shows the generic network error.
     */
    fun callAgain() {
        FirebaseInstanceId.getInstance().instanceId
                .addOnSuccessListener {
                    val deviceToken = it.token
                    val device = Device(Build.MODEL, Build.MANUFACTURER, deviceToken, App.supportedAppLocale.raw.language,
                            Settings.Secure.getString(App.instance.contentResolver, Settings.Secure.ANDROID_ID), "android")

                    disposables.add(registrationService.requestAutoCall(RequestAutoCall(newPhoneNumber, "ua", device))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                view?.onAutoCallSent()
                                // This parses as (count ?: 0) < 3. The count is read again after
                                // onAutoCallSent, so the view sees its own updated value.
                                view?.showAutoCall(view?.getAutoCallAttemptsCount() ?: 0 < 3)

                                startAutoCallTimer()
                            }, {
                                // The two throttling codes map to a dedicated message. Any other
                                // failure, including one with no code, shows the network error.
                                if (setOf("error_throttle", "too_many_attempts").contains(it.getErrorCode())) {
                                    view?.showError(ErrorMessage(R.string.error_throttle))
                                } else {
                                    view?.showError(ErrorMessage(R.string.network_error))
                                }
                            }))
                }
                .addOnFailureListener {
                    view?.showError(ErrorMessage(R.string.network_error))
                }
    }

    private fun startAutoCallTimer() {
        // With no view bound the count falls back to 0, so the countdown still starts.
        if ((view?.getAutoCallAttemptsCount() ?: 0) >= 3) return

        // Drops any ticker that is already running, so that only one countdown drives the view.
        callAgainTimeDisposables.clear()

        // For example, a last call at time T gives an end time of T + 60000 ms. At T + 15500 ms
        // the tick computes 44500 / 1000 = 44 seconds. Once the end time passes, the value goes
        // negative and is passed to the view as is.
        val timeout = (view?.getAutoCallLastTime() ?: 0L) + TimeUnit.SECONDS.toMillis(60L)
        autoCallTimerEnd = timeout

        callAgainTimeDisposables.add(Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val timeLeftSecond = (autoCallTimerEnd - System.currentTimeMillis()) / 1000
                    view?.setTimeToCallAgainTime(timeLeftSecond.toInt())
                }, {

                }))
    }

    fun sendSms() {
        view?.showLoading(true)
        // Strips every "+" before sending, so "+380..." goes out as "380...". The result arrives
        // through the emptyInteractor listener.
        emptyInteractor.sendPhone(newPhoneNumber.replace("+", ""))
    }
}
