/*
 * Loads the ride history one page at a time, then makes a second request that translates waypoint
 * addresses into the app language, and reports both results to one OnListener. getHistoryRide
 * keeps the page metadata from each response so it stops paging past the end. It starts
 * getTranslating with the relation ids gathered from the waypoints. Translated names are written
 * into the same Order objects that were already passed to gotAddressHistoryRide. All requests
 * share one CompositeDisposable, which unsubscribeAll clears.
 */
package com.elvavia.taxi.interactor

import android.text.TextUtils
import com.elvavia.taxi.App
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.api.retrofit.service.SearchApi
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.address.interactor.AddressInteractor
import com.elvavia.taxi.features.address.interactor.DefaultAddressInteractor
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.Meta
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.util.Logger
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.TaxiServicePreference
import io.reactivex.disposables.CompositeDisposable

class HistoryRecentRideIteractorImpl(onListener: OnListener) {
    private val subscriptions: CompositeDisposable
    internal val addressInteractor: AddressInteractor =
        DefaultAddressInteractor()

    private var mOrderService: OrderService
    private var searchApi: SearchApi

    private var meta: Meta? = null

    var mOnListener: OnListener? = onListener

    interface OnListener {
        fun gotAddressHistoryRide(addressRide: List<Order>)
        fun responseHideOrderOk()
        fun onLoadHistoryError()
        fun onDeleteError()
        fun updateTranslating(data: List<Order>, mapAddresses: List<MapAddress>)
        fun showLoading(show: Boolean)
    }

    /**
     * The order is hidden on the server, and the listener is told only success or failure, without
     * the order id.
     */
    fun hideOrderFromHistory(orderId: String) {
        subscriptions.add(
            mOrderService.deleteHistoryOrder(orderId)
                .compose(Rx2Utils.runCompletableInBackground())
                .subscribe({
                    mOnListener!!.responseHideOrderOk()
                }) { throwable -> mOnListener!!.onDeleteError() }
        )
    }

    fun getHistoryRide(page: Int) {
        // After any page has loaded, a request beyond meta.lastPage returns an empty list and
        // makes no network call. For example, with lastPage 3, a request for page 4 gets an empty
        // list.
        if (meta != null) {
            if (meta!!.lastPage < page) {
                mOnListener!!.gotAddressHistoryRide(arrayListOf())
                return
            }
        }
        // Only the first page shows the loading indicator, but every success or error hides it.
        if (page == 1) mOnListener?.showLoading(true)
        val taxiService = TaxiServicePreference.getTaxiService()

        subscriptions.add(mOrderService.getHistoryRide(page, taxiService!!.id)
            .compose(Rx2Utils.runFlowableInBackground())
            .map { it ->
                val ids: MutableSet<String> = HashSet()
                // Each waypoint's addressId is copied from relationId. Non-empty relation ids go
                // into a set, so an address shared by several waypoints is translated only once.
                for (order in it.data) {
                    order.waypoints.forEach {
                        it.addressId = it.relationId
                        if (!TextUtils.isEmpty(it.relationId)) ids.add(it.relationId!!)
                    }
                }
                // Translation runs as a separate request, and the page is passed on without
                // waiting for it.
                getTranslating(ids, it.data)
                it
            }
            .subscribe({ newsResponse ->
                meta = newsResponse.meta
                mOnListener!!.gotAddressHistoryRide(newsResponse.data)
                mOnListener?.showLoading(false)

            }
            ) { throwable ->
                mOnListener?.showLoading(false)
                Logger.log(this@HistoryRecentRideIteractorImpl, throwable, "getHistoryRide", null)
                mOnListener!!.onLoadHistoryError()
            })
    }

    private fun getTranslating(ids: Set<String>, data: List<Order>) {
        // With no relation ids there is nothing to translate, so no request is made.
        if (ids.isEmpty()) return;
        val language: String = App.supportedAppLocale.raw.language
        subscriptions.add(searchApi.translate(ids, language).compose(Rx2Utils.runFlowableInBackground())
            .subscribe({ stringAddressMap: Map<String, Address> ->

                val orders = ArrayList<Order>()

                for (order in data) {
                    order.waypoints.forEach {
                        val address = stringAddressMap[it.relationId]
                        if (address != null) {
                            it.name = address.displayName
                            // An order with several translated waypoints is added only once,
                            // because its waypoints are visited one after another.
                            if (orders.lastOrNull() !== order) orders.add(order)
                        }
                    }
                }
                // Only orders with at least one translated waypoint are mapped and sent to
                // updateTranslating. Errors at either step are only logged.
                addressInteractor.mapOrders(
                    orders, {
                        mOnListener!!.updateTranslating(orders, it)
                    }, {
                        Logger.log(this@HistoryRecentRideIteractorImpl, it, "getTranslating", null)
                    }
                )

            }) {
                Logger.log(this@HistoryRecentRideIteractorImpl, it, "getTranslating", null)
            }
        )
    }

    init {
        subscriptions = CompositeDisposable()

        mOrderService = UniversalServices.createRetrofitService(OrderService::class.java)
        searchApi = UniversalServices.createRetrofitAddressServiceOld()
    }


    fun unsubscribeAll() {
        subscriptions.clear()
        addressInteractor.unbind()
    }
}
