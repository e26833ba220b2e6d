/*
 * Drives city selection by creating a CitiesIteratorImpl with itself as listener and reacting to
 * its callbacks: a located city, the connectivity check and completion of saved options. When
 * options complete, it loads service translations for the stored city into the local locale store
 * before telling the view the choice is done. View calls are guarded by isExistLink, which is true
 * only while a view is held. initialize must run while the view is set, because the interactor is
 * created only there and later calls dereference it with !!. onDestroy nulls the view, clears
 * pending requests and unbinds the interactor.
 */
package com.elvavia.taxi.presenter

import com.elvavia.taxi.App
import com.elvavia.taxi.api.data.Translate
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.interactor.CitiesIteratorImpl
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.util.TaxiServicePreference

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

class CitiesPresenterImpl(private var view: View?) : BasePresenter(), CitiesIteratorImpl.OnListener {

    private var onCitiesIteratorImpl: CitiesIteratorImpl? = null

    /**
     * Holds the city to save, set either by the user's choice or by the first located city.
     */
    private var mDataCity: TaxiService? = null

    private val orderService: OrderService = UniversalServices.createRetrofitService(OrderService::class.java)

    private val disposables = CompositeDisposable()

    override fun initialize() {
        getCurrentCity()
    }

    fun setObjectCity(dataCity: TaxiService?) {
        mDataCity = dataCity
        // Setting a city also hides loading, whichever path supplied it.
        if (isExistLink()) {
            view!!.onHideLoading()
        }
    }

    fun completedChooseCity() {
        if (isExistLink()) {
            view!!.onShowTextLoadingScreen()
        }
        // The answer arrives in isInternetConnected, which saves mDataCity with !!, so a city must
        // be set before calling this.
        onCitiesIteratorImpl!!.checkInternetConnection()
    }

    private fun getCurrentCity() {
        if (isExistLink()) {
            // Without a view the interactor stays null, and the !! in completedChooseCity and
            // onDestroy would then throw.
            onCitiesIteratorImpl = CitiesIteratorImpl(this)
        }
    }

    override fun pause() {}
    override fun resume() {}

    override fun isExistLink(): Boolean {
        return view != null
    }

    override fun onDestroy() {
        view = null
        disposables.clear()
        onCitiesIteratorImpl!!.unbind()
    }

    override fun showLoading() {
        if (isExistLink()) {
            view!!.onShowLoading()
        }
    }

    override fun successGetCity(city: TaxiService) {
        if (isExistLink()) {
            // A located city applies only when none is chosen yet, so a later location result
            // never overwrites an earlier selection.
            if (mDataCity == null) {
                view!!.onHideLoading()
                setObjectCity(city)
                view!!.onCurrentCityGot()
            }
        }
    }

    override fun noNearestCity() {
        if (isExistLink()) {
            view!!.onHideLoading()
        }
    }

    override fun isInternetConnected(isConnected: Boolean) {
        if (isExistLink()) {
            if (isConnected) {
                // Only when connected is the chosen city passed on to be saved; otherwise the view
                // shows the offline dialog.
                onCitiesIteratorImpl!!.saveCheckedCity(mDataCity!!)
            } else {
                view!!.onShowDialogNotConnectedInternet()
            }
        }
    }

    override fun onServiceIsNotAvailable(error: Throwable?) {
        if (isExistLink()) {
            view!!.showServiceInsNotAvailableService()
        }
    }

    override fun onError(error: Throwable) {
        // Unlike onServiceIsNotAvailable, this path also hides loading.
        if (isExistLink()) {
            view!!.showServiceInsNotAvailableService()
            view!!.onHideLoading()
        }
    }

    override fun onOptionsIsCompleted() {
        // Translations are requested for the city read back from preferences, not mDataCity; if
        // none is stored, the !! throws.
        val cachedCity = TaxiServicePreference.getTaxiService()
        disposables.add(orderService.getServiceTranslations(
            App.supportedAppLocale.raw.language,
            cachedCity!!.id
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Each key-value entry becomes a Translate row, and the whole batch is
                    // inserted before the view proceeds.
                    App.localeDao().insert(it.map { entry ->
                        Translate(key = entry.key, value = entry.value)
                    })
                    view?.onCompletedChooseCity()
                },
                {
                    // 304: translations unchanged, proceed as on success
                    if (it is HttpException && it.code() == 304) {
                        view?.onCompletedChooseCity()
                    } else {
                        // Any other failure, including other HTTP codes, is shown as the service
                        // being unavailable.
                        view?.showServiceInsNotAvailableService()
                    }
                }))
    }

    fun getMyCity() {
        if (isExistLink()) {
            view!!.onShowLoading()
            // Loading is shown first; successGetCity, noNearestCity and onError are the callbacks
            // here that hide it.
            onCitiesIteratorImpl!!.getCityByLocation()
        }
    }

    interface View {
        fun onCurrentCityGot()
        fun onShowDialogNotConnectedInternet()
        fun onHideLoading()
        fun showServiceInsNotAvailableService()
        fun onShowTextLoadingScreen()
        fun onShowLoading()
        fun onCompletedChooseCity()
    }
}
