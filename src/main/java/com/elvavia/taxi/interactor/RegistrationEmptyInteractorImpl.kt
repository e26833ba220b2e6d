/*
 * Sends a phone number to the registration service and reports each outcome to the listener given
 * at construction. A number that fails validation triggers noValidatePhone and is filtered out, so
 * no request is made. On success the passenger id from the response is saved before responseOk is
 * called. HTTP errors are mapped by the code in their error body to listener callbacks, and other
 * failures to a generic network error. Each subscription is collected so that onDestroy can
 * dispose of it.
 */
package com.elvavia.taxi.interactor

import com.google.gson.Gson
import com.elvavia.taxi.R
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.RegistrationService
import com.elvavia.taxi.model.ErrorBody
import com.elvavia.taxi.model.register.LoginResponse
import com.elvavia.taxi.util.Logger
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.SentryEventBuilder
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.ValidateData
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.sentry.Sentry
import retrofit2.HttpException

class RegistrationEmptyInteractorImpl(private val mOnCitiesListener: OnListener) {
    private var disposables: CompositeDisposable
    private val mService: RegistrationService = UniversalServices.createRegistrationService()

    interface OnListener {
        fun showDriverBlockedError()

        fun onSendPhoneError(stringRes: Int)

        fun responseOk()

        fun noValidatePhone()
    }

    init {
        disposables = CompositeDisposable()
    }

    fun sendPhone(mPhone: String) {
        val disposable: Disposable = Flowable.just(mPhone)
                .doOnNext {
                    // The same check runs again in the filter below, so an invalid number is
                    // reported here and then yields an empty stream, and no success callback
                    // follows.
                    if (!ValidateData.isPhoneValidate(mPhone)) mOnCitiesListener.noValidatePhone()
                }
                .filter { ValidateData.isPhoneValidate(mPhone) }
                .flatMap {
                    // The number is sent with a leading plus, so "123" goes out as "+123".
                    mService.sendPhoneToServer("+$it", "ua")
                            .compose(Rx2Utils.runFlowableInBackground())
                            .doOnError { e: Throwable ->
                                if (e is HttpException) {
                                    val error = e.response()?.errorBody()?.string()
                                    // If the error body is missing, the string is null and Gson
                                    // returns null, so the code is null and the else branch
                                    // reports a network error.
                                    val errorBody: ErrorBody? = Gson().fromJson(error, ErrorBody::class.java)
                                    when (errorBody?.code) {
                                        "too_many_attempts" -> mOnCitiesListener.onSendPhoneError(R.string.exceeded_the_limit_for_receiving_sms)
                                        "blocked" -> mOnCitiesListener.showDriverBlockedError()
                                        "error_throttle" -> mOnCitiesListener.onSendPhoneError(R.string.error_throttle)
                                        else -> {
                                            // Only unrecognised, non-empty codes are sent to
                                            // Sentry; empty or missing codes are just logged.
                                            if (!errorBody?.code.isNullOrEmpty()) {
                                                Sentry.captureEvent(SentryEventBuilder()
                                                        .withExtra("class", "RegistrationEmptyInteractorImpl")
                                                        .withExtra("method", "sendPhone")
                                                        .withExtra("errorCode", errorBody?.code.toString())
                                                        .build())
                                            }
                                            Logger.log(this, e, "sendPhone", error)
                                            mOnCitiesListener.onSendPhoneError(R.string.network_error)
                                        }
                                    }
                                }
                            }
                }
                .doOnNext { (passengerId): LoginResponse -> TaxiServicePreference.savePassengerId(passengerId) }
                .subscribe(
                        {
                            // Runs at most once, since the source emits a single number.
                            mOnCitiesListener.responseOk()
                        }
                ) { e: Throwable ->
                    // HTTP errors are already reported in doOnError above
                    if (e !is HttpException) {
                        Logger.log(this, e, "sendPhone", null)
                        mOnCitiesListener.onSendPhoneError(R.string.network_error)
                    }
                }

        disposables.add(disposable)
    }

    fun onDestroy() {
        // clear disposes pending requests but leaves the container usable, so sendPhone still
        // works afterwards.
        disposables.clear()
    }
}
