/*
 * Runs the SMS-code login screen: it sends the phone number for an SMS, limits resends, cleans and
 * formats the typed PIN, submits the code, and offers an automatic call instead. After the code is
 * accepted it loads the user account, then either opens the city list or loads unread
 * notifications and saves the stored city on the server before finishing registration. The phone
 * number, cleaned PIN and resend counter are shared across these steps, so setNewPhoneNumber must
 * be called before bindView and before any send. Results reach the UI only through the nullable
 * view, so callbacks arriving after unbind do nothing.
 */
package com.elvavia.taxi.presenter.login

import android.annotation.SuppressLint
import android.os.Build
import android.provider.Settings
import com.google.firebase.iid.FirebaseInstanceId
import com.elvavia.taxi.App
import com.elvavia.taxi.R
import com.elvavia.taxi.api.data.NotificationStorage
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.api.retrofit.service.RegistrationService
import com.elvavia.taxi.extension.getErrorCode
import com.elvavia.taxi.features.favourites.interactor.CachedFavouritesInteractor
import com.elvavia.taxi.features.useraccount.interactor.DefaultUserAccountInteractor
import com.elvavia.taxi.features.useraccount.interactor.UserAccountInteractor
import com.elvavia.taxi.interactor.RegistrationSubmitInteractorImpl
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.model.register.Device
import com.elvavia.taxi.model.register.RequestAutoCall
import com.elvavia.taxi.presenter.BindPresenter
import com.elvavia.taxi.util.ErrorMessage
import com.elvavia.taxi.util.PhoneUtils
import com.elvavia.taxi.util.PinUtils
import com.elvavia.taxi.util.PromotionCodePreferences
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.SentryEventBuilder
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.sentry.Sentry
import io.sentry.SentryLevel
import retrofit2.HttpException

class LoginSmsPresenter : BindPresenter<LoginSmsPresenter.View> {
    /**
     * Kept exactly as given: sendSms removes every "+", sendCode removes only the first "+38", and
     * autoCall and savePhone use it unchanged.
     */
    private var newPhoneNumber = ""
    /**
     * Last cleaned PIN; sendCode submits it and onSendSmsFailed redraws it with error styling.
     */
    private var pinInput = ""
    private var userAccountInteractor: UserAccountInteractor = DefaultUserAccountInteractor()
    private val orderService = UniversalServices.createRetrofitService(OrderService::class.java)
    private val disposables = CompositeDisposable()
    private val registrationService = UniversalServices.createRegistrationService()

    /**
     * Starts at 1 and stops sends once it reaches 3, so sendSms sends twice: 1→2 on the first
     * send, 2→3 on the second, and the third call is refused.
     */
    private var sentSmsCount = 1

    private val interactor =
        RegistrationSubmitInteractorImpl(object : RegistrationSubmitInteractorImpl.OnListener {
            override fun noValidateCode() = Unit
            // Hides loading and redraws the current PIN with the error flag, which also shows the
            // incorrect-PIN state.
            override fun onSendSmsFailed(e: Throwable) {
                view?.showLoading(false)
                setPin(pinInput, true)
            }

            override fun onError(e: Throwable) {
                view?.showError(ErrorMessage(R.string.network_error))
                view?.showLoading(false)
            }

            // Runs after the code is accepted. It picks the next step by whether a taxi service is
            // stored: with none, the user must choose a city; with one, the flow goes through
            // notifications to updateCity.
            override fun responseOk() {
                userAccountInteractor.getUserAccount(onSuccess = { _, promotionCodes ->
                    if (TaxiServicePreference.getTaxiService() == null) {
                        loadCities()
                    } else {
                        requestUnreadNotifications()
                    }

                    PromotionCodePreferences.selectAutoPromotionCode(promotionCodes)
                }, onError = {
                    if (it is HttpException && it.code() in 500..599 && UserSettingsPref.currentUserName != null) {
                        PromotionCodePreferences.updatePromotionCodes(emptyList())
                        PromotionCodePreferences.selectAutoPromotionCode(emptyList())

                        if (TaxiServicePreference.getTaxiService() == null) {
                            loadCities()
                        } else {
                            requestUnreadNotifications()
                        }
                    } else {
                        this@LoginSmsPresenter.showError(it, "responseOk", R.string.network_error)
                    }
                })
            }

            override fun completeBlockSendAgain() {
                // After the second send the count is 3, so the button stays hidden once the timer
                // ends.
                if (sentSmsCount != 3)
                    view?.showSendSmsButton(true)
            }

            override fun onSendPhoneError(e: Throwable) {
                // Gives back the attempt taken by startSendSmsTimer, e.g. 3→2, so the resend
                // button can appear again.
                sentSmsCount--
                if (sentSmsCount != 3)
                    view?.showSendSmsButton(true)
                showError(e, "onSendPhoneError", R.string.error_throttle)
            }
        })

    var view: View? = null

    /**
     * Success or any 5xx error both continue to updateCity; only other errors stop the flow.
     */
    private fun requestUnreadNotifications() {
        val disposable = NotificationStorage
            .getInstance()
            .loadUnreadNotifications()
            .compose(Rx2Utils.runFlowableInBackground())
            .subscribe({
                updateCity()
            }, {
                if (it is HttpException && it.code() in 500..599) {
                    updateCity()
                } else {
                    showError(it, "requestUnreadNotifications", R.string.network_error)
                }
            })
        disposables.add(disposable)
    }

    private fun updateCity() {
        // Reached only from branches where a stored taxi service was found, so the non-null
        // assertion holds on these paths.
        val id = TaxiServicePreference.getTaxiService()!!.id
        val disposable = orderService.updateCity(id)
                .compose(Rx2Utils.runCompletableInBackground())
                .subscribe({
                    // The phone is saved only after the server accepts the city, followed by the
                    // selection time and a cleared favourites cache. completeRegistration is
                    // called before loading is hidden.
                    UserSettingsPref.savePhone(newPhoneNumber)
                    UserSettingsPref.latestTimeServiceSelected = System.currentTimeMillis()
                    CachedFavouritesInteractor.clearCache()
                    view?.completeRegistration()
                    view?.showLoading(false)
                }, {
                    showError(it, "updateCity", R.string.network_error)
                })
        disposables.add(disposable)
    }

    /**
     * Reports the failure to Sentry at INFO level with the throwable and the name of the calling
     * step, then shows the message and ends loading.
     */
    private fun showError(throwable: Throwable, method: String, messageRes: Int) {
        Sentry.captureEvent(SentryEventBuilder()
                .withMessage("Confirm sms error")
                .withLevel(SentryLevel.INFO)
                .withExtra("error", throwable)
                .withExtra("method", method)
                .build()
        )
        view?.showError(ErrorMessage(messageRes))
        view?.showLoading(false)
    }

    private fun loadCities() {
        // Unlike showError, failures here are not sent to Sentry.
        val disposable = orderService.services
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Missing data becomes an empty list, so the city screen still opens.
                val cities = it.data ?: emptyList()
                view?.openCitiesScreen(cities)
                view?.showLoading(false)
            }, {
                view?.showError(ErrorMessage(R.string.network_error))
                view?.showLoading(false)
            })
        disposables.add(disposable)
    }

    override fun bindView(view: View) {
        this.view = view
        // The title is built from newPhoneNumber, so the number must already be set.
        view.setTitle(PhoneUtils.formatFullPhoneNumber(newPhoneNumber))
        // An already saved phone means the number is being changed rather than entered for the
        // first time.
        if (UserSettingsPref.getPhone().isNotEmpty())
            view.onChangePhone()
    }

    override fun unbindView() {
        // Once view is null, later callbacks from running requests update nothing on screen.
        view = null
        interactor.unsubscribeAll()
        userAccountInteractor.unbind()
    }

    fun setNewPhoneNumber(newPhoneNumber: String) {
        newPhoneNumber.length
        this.newPhoneNumber = newPhoneNumber
    }

    fun setPin(pin: CharSequence?) {
        setPin(pin, false)
    }

    /**
     * Cleans the input, enables sending only at exactly 4 digits, stores the result and asks
     * PinUtils for display text. Example: "12-3 4" becomes "1234", and the send button is enabled.
     */
    private fun setPin(pin: CharSequence?, isError: Boolean) {
        view?.showIncorrectPin(isError)
        // Strip the separators the input field may contain
        val cleanPin = (pin?.toString() ?: "").replace(" ", "").replace("-", "")
        view?.enableSendCode(cleanPin.length == 4)
        pinInput = cleanPin
        val formattedPin = PinUtils.formatPin(cleanPin, isError)
        val formattedHint = PinUtils.formatPinHint(cleanPin)
        view?.formatPin(formattedPin, formattedHint)
    }

    fun sendSms() {
        // Returns without sending or hiding the button once the limit has been reached.
        if (!startSendSmsTimer()) return
        // Example: "+380501112233" is sent as "380501112233".
        val phone = newPhoneNumber.replace("+", "")
        view?.showSendSmsButton(false)
        interactor.sendPhone(phone)
    }

    private fun startSendSmsTimer(): Boolean {
        if (sentSmsCount == 3)
            return false
        sentSmsCount++

        if (sentSmsCount == 3)
            view?.showSendSmsButton(false)
        return true
    }

    fun sendCode() {
        view?.showLoading(true)
        // Example: "+380501112233" becomes "0501112233"; a number without "+38" is sent unchanged.
        val phone = newPhoneNumber.replaceFirst("+38", "")
        interactor.sendDataToServer(pinInput, phone)
    }

    @SuppressLint("HardwareIds")
    fun autoCall() {
        // The auto-call request needs the Firebase instance token, so it is built only inside the
        // success listener; if the token cannot be fetched, only a network error is shown.
        FirebaseInstanceId.getInstance().instanceId
            .addOnSuccessListener {
                val token: String = it.token
                val manufacturer: String = Build.MANUFACTURER
                val model: String = Build.MODEL
                val deviceId: String = Settings.Secure.getString(App.instance.contentResolver, Settings.Secure.ANDROID_ID)
                val language: String = App.supportedAppLocale.raw.language
                // Bundles model, manufacturer, token, language and ANDROID_ID with the fixed
                // platform string "android".
                val device = Device(model, manufacturer, token, language, deviceId, "android")
                val disposable = registrationService.requestAutoCall(RequestAutoCall(newPhoneNumber, "ua", device))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            {
                                view?.onAutoCallSent()
                                view?.openAutoCallScreen(newPhoneNumber)
                                // Re-checks visibility because the view's attempt count may now
                                // have changed.
                                invalidateAutoCallOption()
                            },
                            {
                                // Both throttling codes map to the same throttle message; any
                                // other error shows the generic network message.
                                val errorGroup = setOf("error_throttle", "too_many_attempts")
                                if (it.getErrorCode() in errorGroup)
                                    view?.showError(ErrorMessage(R.string.error_throttle))
                                else
                                    view?.showError(ErrorMessage(R.string.network_error))
                            }
                        )
                disposables.add(disposable)
            }
            .addOnFailureListener {
                view?.showError(ErrorMessage(R.string.network_error))
            }
    }

    /**
     * Auto-call is shown only when it is enabled in preferences, the auth priority is "sms", and
     * fewer than 3 attempts have been made. For example, 2 attempts shows it and 3 hides it.
     */
    fun invalidateAutoCallOption() {
        val autoCallAttemptsCount = view?.getAutoCallAttemptsCount() ?: 0
        val autoCallEnabled = TaxiServicePreference.autoCallEnabled && (TaxiServicePreference.authPriority == "sms")
        view?.showAutoCall(autoCallEnabled && autoCallAttemptsCount < 3)
    }

    /**
     * UI contract the presenter drives. Every call from asynchronous callbacks goes through the
     * nullable view reference.
     */
    interface View {
        fun formatPin(formattedPin: CharSequence, formattedHint: CharSequence)
        fun enableSendCode(enabled: Boolean)
        fun setTitle(title: String)
        fun stopSendSmsTimer()
        fun startSendSmsTimer()
        fun updateSendSmsTime(secondsLeft: Int)
        fun openCitiesScreen(cities: List<TaxiService>)
        fun showLoading(show: Boolean)
        fun showError(message: ErrorMessage)
        fun completeRegistration()
        fun showSendSmsButton(show: Boolean)
        fun showIncorrectPin(show: Boolean)
        fun onChangePhone()
        fun openAutoCallScreen(newPhoneNumber: String)
        fun onAutoCallSent()
        fun showAutoCall(show: Boolean)
        fun getAutoCallAttemptsCount(): Int
    }
}
