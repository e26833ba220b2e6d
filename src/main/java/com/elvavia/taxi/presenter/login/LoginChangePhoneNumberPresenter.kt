/*
 * Runs a screen where the user replaces their phone number. It keeps only the digits typed after a
 * fixed +380 prefix, shows them formatted, and enables the send button only when the formatted
 * text is 12 characters long. doNextStep picks one of two paths with the same preference test that
 * bindView uses for the button label. One path asks the registration interactor to send an SMS
 * code, and its listener reports back. The other fetches a Firebase instance token and asks the
 * registration service for an automatic call. On success, both paths open their confirmation
 * screen with the full number and then clear the input.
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
import com.elvavia.taxi.interactor.RegistrationEmptyInteractorImpl
import com.elvavia.taxi.model.register.Device
import com.elvavia.taxi.model.register.RequestAutoCall
import com.elvavia.taxi.presenter.BindPresenter
import com.elvavia.taxi.util.ErrorMessage
import com.elvavia.taxi.util.PhoneUtils
import com.elvavia.taxi.util.TaxiServicePreference

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

class LoginChangePhoneNumberPresenter : BindPresenter<LoginChangePhoneNumberPresenter.View> {

    interface View {

        fun showDescription(line1: CharSequence, line2: CharSequence? = null, line3: CharSequence? = null)
        fun formatPhoneNumber(formattedPhoneNumber: String)
        fun clearPhoneNumber()
        fun showError(message: ErrorMessage)
        fun enableSendSms(enabled: Boolean)
        fun openSmsScreen(newPhoneNumber: String)
        fun showLoading(show: Boolean)
        fun showDriverBlockedError()
        fun setButtonText(resource: Int)
        fun openAutoCallScreen(phone: String)
        fun onAutoCallSent()
    }

    var view: View? = null

    private var currentPhoneNumber = ""
    private var newPhoneNumberInput = ""
    private var newPhoneNumberFormatted = ""

    private val disposables = CompositeDisposable()

    private val registrationService : RegistrationService = UniversalServices.createRegistrationService()

    /**
     * Each callback hides the loading state before showing its result. noValidatePhone does
     * nothing, so that outcome leaves the view unchanged.
     */
    private val interactor = RegistrationEmptyInteractorImpl(object : RegistrationEmptyInteractorImpl.OnListener {
        override fun onSendPhoneError(errorId: Int) {
            view?.showLoading(false)
            view?.showError(ErrorMessage(errorId))
        }

        override fun responseOk() {
            view?.showLoading(false)
            // The screen gets the number with a plus sign, while getSms sent it to the interactor
            // without one.
            view?.openSmsScreen("+380$newPhoneNumberInput")
            // The number is read before this reset. Resetting pushes empty text to the view and
            // disables the send button.
            setNewPhoneNumber("")
        }

        override fun showDriverBlockedError() {
            view?.showLoading(false)
            view?.showDriverBlockedError()
        }

        override fun noValidatePhone() {}
    })

    override fun bindView(view: View) {
        this.view = view
        showDescription()

        // The label follows the same test as doNextStep, so it names the step the button will
        // actually take.
        view.setButtonText(if (TaxiServicePreference.autoCallEnabled && TaxiServicePreference.authPriority == "call")
        R.string.next else R.string.get_sms_code)
    }

    private fun showDescription() {
        val app = App.instance
        view?.showDescription(
            app.getString(R.string.your_current_number),
            currentPhoneNumber,
            app.getString(R.string.enter_new_phone_number)
        )
    }

    fun setCurrentPhoneNumber(phone: String) {
        currentPhoneNumber = phone
    }

    fun setNewPhoneNumber(phone: CharSequence?) {
        // A null input becomes the text "null", which has no digits, so it clears the number. For
        // example, "(67) 123-45-67" is stored as "671234567".
        newPhoneNumberInput = phone.toString()
            .filter { it.isDigit() }
        // The prefix is added so the formatter sees a complete number. It is then removed so the
        // field shows only the local part.
        newPhoneNumberFormatted = PhoneUtils.formatFullPhoneNumber(
            "+380" + newPhoneNumberInput)
            .replaceFirst("+380", "")
            .trim()
        view?.formatPhoneNumber(newPhoneNumberFormatted)
        // The length counts whatever separators the formatter inserts, not only digits.
        view?.enableSendSms(newPhoneNumberFormatted.length == 12)
    }

    fun clearNewPhoneNumber() {
        newPhoneNumberInput = ""
        newPhoneNumberFormatted = ""
        view?.clearPhoneNumber()
    }

    fun doNextStep() {
        if (TaxiServicePreference.autoCallEnabled && TaxiServicePreference.authPriority == "call") {
            getAutoCall()
        } else {
            getSms()
        }
    }

    private fun getSms() {
        view?.showLoading(true)
        val phoneNumber = "380$newPhoneNumberInput"
        interactor.sendPhone(phoneNumber)
    }

    private fun getAutoCall() {
        // Only these server error codes produce the throttle message. Any other failure shows a
        // generic network error.
        val trustedSet = setOf("error_throttle", "too_many_attempts")
        // The token is needed to build Device. If it cannot be obtained, no call is requested and
        // a network error is shown.
        FirebaseInstanceId.getInstance().getInstanceId()
            .addOnSuccessListener { instanceResult ->

                val firebaseToken = instanceResult.token
                val manufacturer = Build.MANUFACTURER
                val model = Build.MODEL
                val deviceId = Settings.Secure.getString(App.instance.contentResolver, Settings.Secure.ANDROID_ID)
                val appLanguage = App.supportedAppLocale.raw.language
                val mobileType = "android"

                val device = Device(model, manufacturer, firebaseToken, appLanguage, deviceId, mobileType)

                // The subscription is kept in disposables so that unbindView can cancel it.
                // Results are observed on the main thread because they touch the view.
                disposables.add(
                    registrationService.requestAutoCall(
                        RequestAutoCall("+380${newPhoneNumberInput}", "ua", device)
                    ).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    Action {
                                        // The number is read for the auto-call screen before
                                        // setNewPhoneNumber empties it.
                                        view?.onAutoCallSent()
                                        view?.openAutoCallScreen("+380${newPhoneNumberInput}")
                                        setNewPhoneNumber("")
                                    },
                                    { throwable ->

                                        if (trustedSet.contains(throwable.getErrorCode()))
                                            view?.showError(ErrorMessage(messageRes = R.string.error_throttle))
                                        else
                                            view?.showError(ErrorMessage(messageRes = R.string.network_error))
                                    }
                            )
                )
            }
            .addOnFailureListener {
                view?.showError(ErrorMessage(R.string.network_error))
            }
    }

    /**
     * Clearing the view first makes any late callbacks no-ops before the interactor and pending
     * requests are stopped.
     */
    override fun unbindView() {
        view = null
        interactor.onDestroy()
        disposables.clear()
    }
}
