/*
 * Drives the phone-number login screen: it keeps the digits typed after the +380 prefix and shows
 * a formatted copy. On the next step it either requests an automatic call from the backend or
 * passes the number to the registration interactor to send an SMS code. Which path runs depends on
 * global settings stored in TaxiServicePreference, which bindView reloads. Every view call goes
 * through a nullable view, so results that arrive after unbindView are dropped. The typed number
 * is reset once the next screen opens.
 */
package com.elvavia.taxi.presenter.login

import android.annotation.SuppressLint
import android.os.Build
import android.provider.Settings
import androidx.annotation.StringRes

import com.google.firebase.iid.FirebaseInstanceId
import com.elvavia.taxi.App
import com.elvavia.taxi.R
import com.elvavia.taxi.api.retrofit.UniversalServices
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
import io.reactivex.schedulers.Schedulers

@SuppressLint("HardwareIds")
class LoginPhoneNumberPresenter : BindPresenter<LoginPhoneNumberPresenter.View> {

    private val disposables = CompositeDisposable()
    private var view: View? = null
    /**
     * Holds digits only, without the country code; each request rebuilds the full number by
     * prepending +380 or 380.
     */
    private var newPhoneNumberInput = ""
    private var newPhoneNumberFormatted = ""
    private val registrationService = UniversalServices.createRegistrationService()
    private val settingsService = UniversalServices.createSettingsService()

    /**
     * Every callback hides the progress indicator first. responseOk opens the SMS screen, then
     * clears the input, which also sends an empty formatted number to the view.
     */
    private val interactor = RegistrationEmptyInteractorImpl(object : RegistrationEmptyInteractorImpl.OnListener {
        override fun noValidatePhone() {
            view?.showLoading(false)
        }
        override fun responseOk() {
            view?.showLoading(false)
            val fullPhoneNumber = "+380$newPhoneNumberInput"
            view?.openSmsScreen(fullPhoneNumber)
            setNewPhoneNumber("")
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

    fun setNewPhoneNumber(phone: String) {
        // Non-digits are dropped, so "67 123-45" becomes "6712345". The prefix is formatted
        // together with the digits and then stripped, so the view only gets the local part.
        newPhoneNumberInput = phone.filter { it.isDigit() }
        newPhoneNumberFormatted = PhoneUtils.formatFullPhoneNumber("+380$newPhoneNumberInput")
            .replaceFirst("+380", "").trim()

        view?.formatPhoneNumber(newPhoneNumberFormatted)
    }

    /**
     * Uses the same condition as getGlobalSettings, so the path matches the button label as long
     * as the stored settings have not changed. Any authPriority other than exactly "call" falls
     * back to SMS.
     */
    fun doNextStep() {
        if (TaxiServicePreference.autoCallEnabled &&
            TaxiServicePreference.authPriority == "call"
        ) {
            getAutoCall()
        } else {
            getSms()
        }
    }

    private fun getSms() {
        // Unlike the auto-call path, this number has no leading plus.
        val phoneWithoutCode = "380$newPhoneNumberInput"
        view?.showLoading(true)
        interactor.sendPhone(phoneWithoutCode)
    }

    private fun getAutoCall() {
        // The auto-call request is only built after the FCM instance id resolves. If the token
        // cannot be obtained, a network error is shown and no request is sent.
        FirebaseInstanceId.getInstance().instanceId
            .addOnSuccessListener {
                val fcmToken = it.token
                val deviceManufacturer = Build.MANUFACTURER
                val deviceModel = Build.MODEL
                // Reading ANDROID_ID is why the class carries the HardwareIds suppression.
                val deviceId = Settings.Secure.getString(
                    App.instance.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
                val language = App.supportedAppLocale.raw.language
                val device = Device(
                    name = deviceModel,
                    manufacturer = deviceManufacturer,
                    fcmToken = fcmToken,
                    deviceId = deviceId,
                    os = "android",
                    locale = language
                )
                disposables.add(
                    registrationService.requestAutoCall(
                            RequestAutoCall(
                                phone = "+380$newPhoneNumberInput",
                                country = "ua",
                                device = device
                            )
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            {
                                // On success, the view is notified, the auto-call screen opens
                                // with the full number, and the input is then cleared.
                                view?.onAutoCallSent()
                                view?.openAutoCallScreen("+380$newPhoneNumberInput")
                                setNewPhoneNumber("")
                            },
                            {
                                // Only these two error codes get the throttle message. Any other
                                // code, or none, gets the generic network error.
                                val throttleCodes = setOf("error_throttle", "too_many_attempts")

                                if (throttleCodes.contains(it.getErrorCode())) {
                                    view?.showError(ErrorMessage(R.string.error_throttle))
                                } else {
                                    view?.showError(ErrorMessage(R.string.network_error))
                                }
                            }
                        )
                )
            }
            .addOnFailureListener { view?.showError(ErrorMessage(R.string.network_error)) }
    }

    override fun bindView(view: View) {
        this.view = view
        // Global settings are fetched again on every bind, and the button label is set from the
        // result.
        getGlobalSettings()
    }

    private fun getGlobalSettings() {
        view?.showGlobalLoading(true)

        val subscribe = settingsService.getGlobalSettings()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Saved before the flags below are read, so the label reflects the fresh response.
                TaxiServicePreference.saveGlobalSettings(it.data)

                val autoCallAllowed =
                    TaxiServicePreference.autoCallEnabled &&
                    TaxiServicePreference.authPriority == "call"

                view?.setButtonText(if (autoCallAllowed) R.string.next else R.string.get_sms_code)
                view?.showGlobalLoading(false)
            }, {
                // On failure the button text is left unchanged, and doNextStep keeps using
                // whatever settings were stored earlier.
                view?.showGlobalLoading(false)
                view?.showError(ErrorMessage(R.string.network_error))
            })
        disposables.add(subscribe)
    }

    override fun unbindView() {
        view = null
        // clear() cancels pending requests but leaves the container usable, so a later bindView
        // can add new subscriptions.
        disposables.clear()
    }

    interface View {
        fun openSmsScreen(phone: String)
        fun openAutoCallScreen(phone: String)
        fun onAutoCallSent()
        fun showLoading(show: Boolean)
        fun formatPhoneNumber(formattedPhoneNumber: String)
        fun showError(message: ErrorMessage)
        fun showGlobalLoading(show: Boolean)
        fun setButtonText(@StringRes resource: Int)
        fun showDriverBlockedError()
    }
}
