/*
 * Runs phone-based sign-up in two steps. sendPhone posts the number, then waits ten seconds before
 * telling the listener that re-sending may be unblocked. sendDataToServer first fetches a Firebase
 * instance token, then registration checks the code, describes the device and sends a
 * LoginConfirmRequest. The returned Token is passed to LoginInteractor.login. Each outcome reaches
 * the single OnListener, and every Rx subscription sits in one CompositeDisposable that
 * unsubscribeAll clears together with the login interactor.
 */
package com.elvavia.taxi.interactor

import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import com.google.firebase.iid.FirebaseInstanceId
import com.elvavia.taxi.App
import com.elvavia.taxi.Globals
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.RegistrationService
import com.elvavia.taxi.model.Token
import com.elvavia.taxi.model.register.Device
import com.elvavia.taxi.model.register.LoginConfirmRequest
import com.elvavia.taxi.util.LoginInteractor
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.ValidateData
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

/**
 * Реализация интерактора работы с регистрацией,
 */
class RegistrationSubmitInteractorImpl(private val mOnCitiesListener: OnListener) {

    /**
     * Collects the subscriptions from registration and sendPhone so unsubscribeAll can cancel them
     * at once; clear() keeps it usable for later calls.
     */
    private val cs = CompositeDisposable()
    val mService: RegistrationService = UniversalServices.createRegistrationService()
    private val loginInteractor = LoginInteractor()

    /**
     * For registration
     */
    fun sendDataToServer(code: String, phone: String) {
        TextUtils.isEmpty(Globals.getInstance().smsCode)
        // Without Google Play services no Firebase token can be obtained, so nothing is sent
        if (App.isGooglePlayServicesAvailable) {
            // The lookup is asynchronous, so registration starts only inside the success callback,
            // once the token exists; a failed lookup is reported through onSendPhoneError.
            FirebaseInstanceId.getInstance().instanceId
                    .addOnSuccessListener { instanceIdResult ->
                        val fireBaseToken = instanceIdResult.token
                        registration(phone, code, fireBaseToken)
                    }
                    .addOnFailureListener { e ->
                        mOnCitiesListener.onSendPhoneError(e)
                    }
        }
    }

    private fun registration(phone: String, finalCode: String, fireBaseToken: String) {
        // The empty string only seeds the chain. With an invalid code, doOnNext reports
        // noValidateCode and filter drops the item, so flatMap never runs and no request is sent.
        cs.add(Flowable.just("")
                .doOnNext {
                    if (!ValidateData.isCodeValidate(finalCode)) {
                        mOnCitiesListener.noValidateCode()
                    }
                }
                .filter { ValidateData.isCodeValidate(finalCode) }
                .flatMap {
                    // If no passenger id is stored, the !! below throws inside flatMap, and Rx
                    // delivers that exception to onSendSmsFailed instead of crashing.
                    val passengerId = TaxiServicePreference.getPassengerId()
                    val device = Device(Build.MODEL!!, Build.MANUFACTURER!!, fireBaseToken,
                            App.supportedAppLocale.raw.language!!,
                            Settings.Secure.getString(App.instance.contentResolver,
                                    Settings.Secure.ANDROID_ID)!!,
                            "android")

                    val requestRegistrationData = LoginConfirmRequest(passengerId!!, finalCode, device)
                    mService.sendDataRegistrationToServer(requestRegistrationData)
                            .compose(Rx2Utils.runFlowableInBackground())
                }

                .subscribe(
                        { token ->
                            onTokenReceived(token, phone)
                        },
                        {
                            // Receives errors from building the request or from the registration
                            // call; login failures arrive later through onError.
                            mOnCitiesListener.onSendSmsFailed(it)
                        }))
    }

    /**
     * Passes the server token and phone to LoginInteractor, mapping its success to responseOk and
     * its failure to onError.
     */
    fun onTokenReceived(token: Token, phone: String) {
        loginInteractor.login(token, phone,
                onSuccess = {
                    mOnCitiesListener.responseOk()
                },
                onError = {
                    mOnCitiesListener.onError(it)
                })
    }

    /**
     * Запрос пароля в смс
     *
     * @param mPhones - телефон для кторого запрашивается смс
     */
    fun sendPhone(mPhones: String) {
        // The server gets the number with a leading "+" and the fixed "ua" argument. After it
        // responds, the timer replaces its result, so a reply at time t fires
        // completeBlockSendAgain at t+10s. A failed request skips the timer and goes to
        // onSendPhoneError.
        cs.add(Flowable.just(mPhones)
                .flatMap { phone -> mService.sendPhoneToServer("+$phone", "ua") }
                .flatMap { Flowable.timer(10L, TimeUnit.SECONDS) }
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe(
                        {
                            mOnCitiesListener.completeBlockSendAgain()
                        },
                        {
                            mOnCitiesListener.onSendPhoneError(it)
                        }))
    }

    /**
     * Убиваем все запросы в сеть
     */
    fun unsubscribeAll() {
        // Disposes pending requests and timers, so no listener callback arrives after this.
        cs.clear()
        loginInteractor.unbind()
    }

    @Suppress("UNUSED")
    interface OnListener {
        fun noValidateCode()
        fun onError(e: Throwable)
        fun responseOk()
        fun onSendSmsFailed(e: Throwable)
        fun onSendPhoneError(e: Throwable)
        fun completeBlockSendAgain()
    }

}
