/*
 * Completes login after an automatic call has verified a phone number, then sends the user either
 * to city selection or through a server-side city update. onAutoCallSucceeded passes a token to
 * the registration interactor, whose responseOk callback loads the user account and branches on
 * whether a taxi service is already stored. The RxJava subscriptions are collected in one
 * CompositeDisposable, and their results go to a nullable View. bindView sets that View, and
 * unbindView clears it and cancels pending work. A 5xx reply from account or notification loading
 * does not stop the flow, while the other failures shown here end in a network error message.
 */
package com.elvavia.taxi.presenter.login

import com.elvavia.taxi.R
import com.elvavia.taxi.api.data.NotificationStorage
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.features.favourites.interactor.CachedFavouritesInteractor
import com.elvavia.taxi.features.useraccount.interactor.DefaultUserAccountInteractor
import com.elvavia.taxi.interactor.RegistrationSubmitInteractorImpl
import com.elvavia.taxi.model.AutoCallResponse
import com.elvavia.taxi.model.Token
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.util.ErrorMessage
import com.elvavia.taxi.util.PromotionCodePreferences
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class LoginPresenter {

    /**
     * clear() rather than dispose() is used in unbindView, so the container still accepts new
     * subscriptions after a later bindView.
     */
    private val disposables = CompositeDisposable()
    private val userAccountInteractor = DefaultUserAccountInteractor()

    private val orderService = UniversalServices.createRetrofitService(
            OrderService::class.java)

    private var view: View? = null
    var lastAutoCallTime: Long = 0
    var autoCallAttempts: Int = 0

    /**
     * Holds the number exactly as the auto call returned it, including any country prefix; it is
     * persisted only once updateCity succeeds.
     */
    private var autoCallPhoneNumber = ""
    // interactors
    private val registrationInteractor = RegistrationSubmitInteractorImpl(object : RegistrationSubmitInteractorImpl.OnListener {
        override fun onError(e: Throwable) {
            view?.showError(ErrorMessage(R.string.network_error))
        }

        override fun completeBlockSendAgain() {
            //ignore
        }

        override fun onSendSmsFailed(e: Throwable) {
            view?.showError(ErrorMessage(R.string.network_error))
        }

        override fun noValidateCode() {
            //ignore
        }

        override fun onSendPhoneError(e: Throwable) {
            //ignore
        }

        // Runs once the token is accepted; a missing stored taxi service means the user must first
        // pick a city, otherwise the flow continues through notifications to updateCity.
        override fun responseOk() {
            userAccountInteractor.getUserAccount({ _, promotionCodes ->
                if (TaxiServicePreference.getTaxiService() == null) {
                    loadCities()
                } else {
                    requestUnreadNotifications()
                }

                PromotionCodePreferences.selectAutoPromotionCode(promotionCodes)
            },
                    { error ->
                        if (error is HttpException) {
                            val responseCode = error.code()
                            // A 5xx reply while a user name is already saved is treated as a
                            // temporary account-server failure. For example, 503 resets the
                            // promotion codes and lets login continue, but 404, or 503 with no
                            // saved user, falls through to the error message.
                            if (responseCode in 500..599 && UserSettingsPref.currentUserName != null) {
                                PromotionCodePreferences.updatePromotionCodes(emptyList())
                                PromotionCodePreferences.selectAutoPromotionCode(emptyList())

                                if (TaxiServicePreference.getTaxiService() == null) {
                                    loadCities()
                                } else {
                                    requestUnreadNotifications()
                                }

                                // Leaves the error lambda early, so the network error below is not
                                // shown.
                                return@getUserAccount
                            }
                        }
                        view?.showError(ErrorMessage(R.string.network_error))
                    })
        }
    })

    internal fun loadCities() {
        val disposable = orderService.services
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ servicesResponse ->
                    val cities = servicesResponse.data ?: emptyList()

                    view?.openCitiesScreen(cities)
                },
                        {
                            view?.showError(ErrorMessage(R.string.network_error))
                        })
        disposables.add(disposable)
    }

    internal fun requestUnreadNotifications() {
        val d = NotificationStorage.getInstance().loadUnreadNotifications()
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe(
                        {
                            updateCity()
                        },
                        { throwable ->
                            if (throwable is HttpException) {
                                val responseCode = throwable.code()
                                if (responseCode in 500..599) {
                                    updateCity()
                                    return@subscribe
                                }
                            }
                            view?.showError(ErrorMessage(R.string.network_error))
                        }
                )
        disposables.add(d)
    }

    private fun updateCity() {
        // Requires a stored taxi service, because the !! throws otherwise; responseOk only reaches
        // this path when getTaxiService() is non-null.
        val serviceId = TaxiServicePreference.getTaxiService()!!.id
        val disposable = orderService.updateCity(serviceId)
                .compose(Rx2Utils.runCompletableInBackground())
                .subscribe({
                    // Saved only after the server accepts the city, so a failed update leaves the
                    // stored phone unchanged.
                    UserSettingsPref.savePhone(autoCallPhoneNumber)
                    UserSettingsPref.latestTimeServiceSelected = System.currentTimeMillis()
                    // Cached favourites are dropped so they are fetched again after the city
                    // change.
                    CachedFavouritesInteractor.clearCache()
                    view?.completeRegistration()
                },
                        {
                            view?.showError(ErrorMessage(R.string.network_error))
                        })
        disposables.add(disposable)
    }

    fun bindView(view: LoginPresenter.View, isFirstBind: Boolean) {
        this.view = view

        val phoneNumber = UserSettingsPref.getPhone()
        // Only the first bind chooses the start screen; later rebinds just reattach the view.
        if (isFirstBind) {
            if (phoneNumber.isEmpty()) {
                view.onFirstLogin()
            } else {
                view.onChangePhoneNumber(phoneNumber)
            }
        }
    }

    fun unbindView() {
        this.view = null
        // Cancels in-flight requests; results that would arrive after this are also ignored
        // because view is null.
        disposables.clear()
        registrationInteractor.unsubscribeAll()
    }

    fun onAutoCallSucceeded(response: AutoCallResponse) {
        autoCallPhoneNumber = response.phoneNumber
        val token = Token(response.accessToken, response.passengerId)
        // replace removes every "+38" in the string, not only a leading one. For example,
        // "+380501234567" becomes "0501234567", while the full form is kept in
        // autoCallPhoneNumber.
        val phoneNumber = response.phoneNumber.replace("+38", "")
        registrationInteractor.onTokenReceived(token, phoneNumber)
    }


    /**
     * Receives each outcome of the flow. showError covers every failure path, and
     * completeRegistration is reached only after updateCity succeeds.
     */
    interface View {
        fun onChangePhoneNumber(currentPhoneNumber: String)

        fun onFirstLogin()

        fun openCitiesScreen(cities: List<TaxiService>)

        fun completeRegistration()

        fun showError(errorMessage: ErrorMessage)

    }

}
