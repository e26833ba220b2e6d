/*
 * Drives the splash screen through one of two start paths. When an app-link URI is given, it
 * resolves the link into an active-order preview. Otherwise it clears old cached addresses and
 * asks the interactor for the cities. resume starts the version check, and the interactor reports
 * back through the OnListener callbacks. Those callbacks forward to the view only while it is
 * attached, and onDestroy detaches the view and disposes pending work.
 */
package com.elvavia.taxi.presenter

import android.net.Uri
import android.text.TextUtils

import com.auth0.android.jwt.JWT
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.LinkService
import com.elvavia.taxi.features.address.cache.interactor.AddressCacheInteractor
import com.elvavia.taxi.features.address.cache.interactor.DefaultAddressCacheInteractor
import com.elvavia.taxi.features.useraccount.interactor.DefaultUserAccountInteractor
import com.elvavia.taxi.features.useraccount.interactor.UserAccountInteractor
import com.elvavia.taxi.interactor.SplashIteractorImpl
import com.elvavia.taxi.model.OrderPreview
import com.elvavia.taxi.model.city.ServicesResponse
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.presenter.contract.BaseView
import com.elvavia.taxi.util.UserSettingsPref

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Класс обработки действий сплеш скрина.
 */
class SplashPresenterImpl(
    private var view: View?,
    private val orderId: String?,
    private val appLinkUri: Uri?
) : BasePresenter(), SplashIteractorImpl.OnListener {

    private val splashIteractor = SplashIteractorImpl(this)
    private val addressInteractor: AddressCacheInteractor = DefaultAddressCacheInteractor()
    private val userAccountInteractor: UserAccountInteractor = DefaultUserAccountInteractor()
    private val citiesList = mutableListOf<TaxiService>()
    private val linkService: LinkService = UniversalServices.createLinkService()
    private val disposables = CompositeDisposable()
    /**
     * True whenever a URI was passed, even one that later fails to resolve.
     */
    val openedByDeeplink
        get() = appLinkUri != null

    /**
     * Returns the same list that onCitiesLoad refills, so readers see later reloads.
     */
    val cities: List<TaxiService>
        get() = citiesList

    override fun initialize() {
        // In deeplink mode, address cleanup and city loading are skipped.
        if (appLinkUri != null) {
            loadActiveOrder()
        } else {
            addressInteractor.clearOldAddresses({}, {})
            splashIteractor.getCities()
        }
    }

    private fun loadActiveOrder() {
        // The last path segment is used as the link key; for example, the path /a/abc gives "abc".
        val lastPathSegment = appLinkUri?.pathSegments?.lastOrNull()
        if (lastPathSegment == null) {
            view?.showActiveOrderError()
            return
        }
        // The map below comes after observeOn, so token parsing runs on the main thread.
        val disposable = linkService
            .getAppLink(lastPathSegment)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                val url = response.headers()["Location"].orEmpty()
                // The offset 7 is the length of "?token=", so the token is everything after its
                // last occurrence.
                val token = url.substring(url.lastIndexOf("?token=") + 7, url.length)
                // If the token cannot be parsed, the throw inside map reaches the error callback
                // below.
                val jwt = JWT(token)
                // A claim with no string value becomes an empty string instead of null.
                val orderId = jwt.getClaim("request_uuid").asString().orEmpty()
                val phone = jwt.getClaim("phone").asString().orEmpty()
                val contactPhone = jwt.getClaim("contact_phone").asString().orEmpty()
                OrderPreview(token, orderId, phone, contactPhone)
            }
            .subscribe({
                view?.openActiveOrder(it)
            }, {
                // On failure, a user with a saved phone sees the order error, and one without a
                // saved phone is sent to login.
                if (UserSettingsPref.getPhone().isNotEmpty()) {
                    view?.showActiveOrderError()
                } else {
                    view?.openLoginScreen()
                }
            })
        disposables.add(disposable)
    }

    override fun resume() {
        splashIteractor.checkVersion()
    }

    override fun isExistLink(): Boolean = view != null

    override fun onDestroy() {
        splashIteractor.unSubscribe()
        addressInteractor.unbind()
        view = null
        disposables.clear()
    }

    override fun notChoosedCity() {
        // In deeplink mode, a missing city is ignored.
        if (appLinkUri != null) return
        if (isExistLink()) {
            view?.checkANimationState()
        }
    }

    override fun alreadyChoosedCity() {
        // TextUtils.isEmpty is true for null, so the else branch only runs with a non-null,
        // non-empty id.
        if (TextUtils.isEmpty(orderId)) {
            splashIteractor.loadData()
        } else {
            splashIteractor.loadOrderData(orderId!!)
        }
    }

    override fun showLoading() {
        if (isExistLink()) {
            view?.showLoading()
        }
    }

    override fun hideProgress() {
        if (isExistLink()) {
            view?.hideProgress()
        }
    }

    override fun onServiceIsNotAvailable() {
        if (isExistLink()) {
            view?.showServiceInsNotAvailableService()
        }
    }

    override fun onLoadingOptionsIsCompleted() {
        if (isExistLink()) {
            val orders = UserSettingsPref.getOrders()
            // The saved order is opened only when exactly one is stored and it does not need an
            // update; with zero or two orders, the city screen path is used.
            val isOrderActual = if (orders.size == 1) orders[0].isNeedUpdate.not() else false
            if (isOrderActual) {
                view?.openOrder(orders[0].id)
            } else {
                view?.alreadyChoosedCity()
            }
        }
    }

    override fun onCriticalUpdate() {
        if (isExistLink()) {
            view?.showCriticalUpdateDialog()
        }
    }

    override fun checkVersion() {
        if (isExistLink()) {
            view?.showUpdateDialog()
        }
    }

    override fun onError() {
        if (isExistLink()) {
            view?.onConnectError()
        }
    }

    fun onCloseUpdateDialog() {
        // Closing the update dialog moves on to the taxi-service check without repeating the
        // version check.
        splashIteractor.checkTaxiService()
    }

    fun onRetryClick() {
        splashIteractor.checkVersion()
    }

    override fun onCitiesLoad(response: ServicesResponse) {
        // Each load replaces the cached cities instead of appending to them.
        citiesList.clear()
        citiesList.addAll(response.data)
    }

    override fun pause() {

    }

    /**
     * This callback is not gated by isExistLink, but view? still drops it after onDestroy.
     */
    override fun onInvalidToken() {
        view?.onInvalidToken()
    }

    fun requestNextScreen() {
        if (!isExistLink()) return

        // An empty stored phone means the user is not registered, so login comes before city
        // choice.
        if (UserSettingsPref.getPhone().isEmpty()) {
            view?.openLoginScreen()
        } else {
            view?.openCitiesScreen()
        }
    }

    interface View : BaseView {
        fun alreadyChoosedCity()
        fun openLoginScreen()
        fun openCitiesScreen()
        fun onConnectError()
        fun checkANimationState()
        fun showUpdateDialog()
        fun showLoading()
        fun hideProgress()
        fun showCriticalUpdateDialog()
        fun onInvalidToken()
        fun showServiceInsNotAvailableService()
        fun openOrder(orderId: String)
        fun openActiveOrder(orderPreview: OrderPreview)
        fun showActiveOrderError()
    }
}
