/*
 * Deletes the account on the server and, only after success, wipes the user data stored on the
 * device before telling the view. This covers recent comments, cached favourites, promotion codes,
 * the token, user id, phone, bonus and orders, and resets the payment way to cash. For an HTTP
 * failure, the error body's code picks a specific message for an overdraft or active requests. Any
 * other failure shows the network error. unbind clears rather than disposes, so the presenter can
 * be bound and used again.
 */
package com.elvavia.taxi.presenter

import androidx.annotation.StringRes
import com.google.gson.Gson
import com.elvavia.taxi.R
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.features.favourites.interactor.CachedFavouritesInteractor
import com.elvavia.taxi.model.ErrorBody
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.util.PromotionCodePreferences
import com.elvavia.taxi.util.RecentComments
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.TokenPreference
import com.elvavia.taxi.util.UserSettingsPref

import io.reactivex.disposables.CompositeDisposable

import retrofit2.HttpException

class DeleteAccountPresenter {

    interface View {
        fun showErrorMessage(@StringRes messageRes: Int)
        fun showAccountDeleted()
    }

    private var view: View? = null

    private var service = UniversalServices.createRetrofitService(OrderService::class.java)

    private val recentComments: RecentComments = RecentComments.Default()

    private var disposables = CompositeDisposable()

    fun bind(view: View) {
        this.view = view
    }

    fun deleteAccount() {
        val disposable = service.deleteAccount()
            .compose(Rx2Utils.runCompletableInBackground())
            .subscribe(
                {
                    // Token, user id and phone are overwritten with empty strings rather than
                    // removed, while bonus becomes 0.0 and orders an empty list.
                    recentComments.clear()
                    CachedFavouritesInteractor.clearCache()
                    PromotionCodePreferences.clearAll()
                    TokenPreference.saveToken("")
                    UserSettingsPref.saveUserId("")
                    UserSettingsPref.savePhone("")
                    UserSettingsPref.saveBonus(0.0)
                    UserSettingsPref.saveOrder(ArrayList())
                    UserSettingsPref.savePaymentWay(PaymentWay.CASH)

                    view?.showAccountDeleted()
                },
                {
                    if (it is HttpException) {
                        // Reads the error body as text; a missing response or body leaves it null.
                        val errorBody = it.response()
                            ?.errorBody()
                            ?.string()

                        // A null body or a parse failure yields a null code, which falls to the
                        // network error branch.
                        val errorCode = runCatching { Gson().fromJson(errorBody, ErrorBody::class.java)?.code }.getOrNull()
                        if (errorCode == "passenger_has_overdraft") {
                            view?.showErrorMessage(R.string.cannot_delete_account_with_overdraft)
                        } else if (errorCode == "passenger_has_active_requests") {
                            view?.showErrorMessage(R.string.cannot_delete_account_with_order)
                        } else {
                            view?.showErrorMessage(R.string.network_error)
                        }
                    } else {
                        view?.showErrorMessage(R.string.network_error)
                    }
                }
            )
        disposables.add(disposable)
    }

    fun unbind() {
        view = null
        // clear cancels a pending deletion but keeps the composite usable for later calls.
        disposables.clear()
    }
}
