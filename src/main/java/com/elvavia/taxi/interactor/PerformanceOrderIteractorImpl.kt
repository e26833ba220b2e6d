/*
 * Runs the network calls behind an active taxi order: cancelling a search, loading an order,
 * polling until payment settles, drawing routes, tracking the car and changing driver. Each
 * request is an RxJava chain on a Retrofit service, and its results go to the OnListener passed in
 * at construction. Successful order changes are also saved through UserSettingsPref. Most
 * subscriptions share cs, so unsubscribeAll ends them together. Payment polling has its own
 * container, and the loadPolyline overloads return a Flowable whose subscription the caller owns.
 */
package com.elvavia.taxi.interactor

import android.os.Handler
import android.os.Looper
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.api.retrofit.service.RouteOnMapService
import com.elvavia.taxi.extension.safePost
import com.elvavia.taxi.model.DataLocation
import com.elvavia.taxi.model.Status
import com.elvavia.taxi.model.order.CancelStatus
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.model.order.OrderResponse
import com.elvavia.taxi.model.order.PaymentStatus
import com.elvavia.taxi.util.Logger
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.UserSettingsPref
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class PerformanceOrderIteractorImpl(private val onListener: OnListener) {
    private val mOrderService: OrderService =
        UniversalServices.createRetrofitService(OrderService::class.java)
    private val mRouteOnMapService: RouteOnMapService =
        UniversalServices.createRetrofitServiceForRouteOnMap(RouteOnMapService::class.java)
    private val cs = CompositeDisposable()
    /**
     * Kept apart from cs, so clearing cs never stops payment polling and unsubscribeLoadPayedOrder
     * never stops other requests.
     */
    private val loadPayedOrderDisposable = CompositeDisposable()

    fun unsubscribeAll() {
        cs.clear()
    }

    fun unsubscribeLoadPayedOrder() {
        loadPayedOrderDisposable.clear()
    }

    fun sendCancelSearchOrder(orderId: String?) {
        cs.add(
            mOrderService.setCancelSearchOrder(orderId, null)
                .compose(Rx2Utils.runCompletableInBackground())
                .subscribe({
                    // The saved order is removed only after the server accepts the cancel, so a
                    // failed request leaves it stored.
                    UserSettingsPref.removeOrder(orderId!!)
                    onListener.onCancelOrderComplete()
                }, { e ->
                    Logger.log(this, e, "sendCancelSearchOrder")
                    onListener.onCancelOrderError(e)
                })
        )
    }

    fun loadOrder(orderId: String) {
        cs.add(
            mOrderService.checkOrder(orderId)
                .doOnError { e -> Logger.log(this, e!!, "loadOrder") }
                .compose(Rx2Utils.repeatFlowableIfIOException<OrderResponse>(2000L))
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe({ orderResponse ->
                    UserSettingsPref.saveOrder(orderResponse.data)
                    // Errors are logged before the retry transformer sees them. An error that
                    // reaches the subscriber is dropped by the empty handler.
                    onListener.onLoadOrder(orderResponse.data)
                }) {})
    }

    fun loadPayedOrder(orderId: String) {
        // These locals are captured by the lambdas below, so each call starts with its own counter
        // and flag.
        var repeatsCount = 0
        var payedOrderReceived = false
        // repeatUntil resubscribes after each completed request and checks its condition then.
        // Five IN_PROGRESS responses stop polling after five requests. An error ends the chain,
        // since repeatUntil does not resubscribe after onError.
        loadPayedOrderDisposable.add(
            mOrderService.checkOrder(orderId)
                .doOnError { e -> Logger.log(this, e!!, "loadPayedOrder") }
                .compose(Rx2Utils.repeatFlowableIfIOException<OrderResponse>(2000L))
                .compose(Rx2Utils.runFlowableInBackground())
                .delay(2, TimeUnit.SECONDS)
                // Keep polling until the paid order arrives or five attempts are counted
                .repeatUntil { payedOrderReceived || repeatsCount >= 5 }
                .subscribe({ orderResponse ->
                    val paymentStatus = orderResponse.data.trip?.receipt?.paymentStatus
                    // Any other status ends polling, including null when the trip or receipt is
                    // absent.
                    if (paymentStatus != PaymentStatus.IN_PROGRESS) {
                        UserSettingsPref.saveOrder(orderResponse.data)
                        // delay emits on RxJava's computation scheduler, so the listener call is
                        // posted to the main looper.
                        Handler(Looper.getMainLooper()).post {
                            onListener.onLoadOrder(orderResponse.data)
                        }
                        // Set before the completion check, so the next repeatUntil test stops
                        // polling.
                        payedOrderReceived = true
                    }
                    repeatsCount++
                })
                { repeatsCount++ }
        )
    }

    /**
     * The string is driver then user, each as longitude,latitude. A driver at 55.7, 37.6 becomes
     * "37.6,55.7;".
     */
    fun loadPolyline(geoPointUser: LatLng, geoPointDriver: LatLng): Flowable<kotlin.collections.List<LatLng>> {
        return mRouteOnMapService.getRouteFromApi(
            geoPointDriver.longitude.toString() + "," + geoPointDriver.latitude + ";" + geoPointUser.longitude + "," + geoPointUser.latitude
        )
            .onBackpressureDrop()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { routingObj ->
                routingObj.routes.firstOrNull()?.let { onListener.onGetRouteDuration(it.duration.toInt()) }
            }
            .observeOn(Schedulers.io())
            .map { routingObj ->
                if (routingObj.routes.isEmpty()) return@map mutableListOf<LatLng>()
                // The route duration already reached the listener on the main thread; decoding
                // then runs on the io scheduler.
                val points = PolyUtil.decode(routingObj.routes[0].geometry)
                val newPoints = mutableListOf<LatLng>()
                // The decoded path is framed by the exact driver and user points, so the line
                // touches both positions. Empty routes yield an empty list without these
                // endpoints.
                newPoints.add(geoPointDriver)
                newPoints.addAll(points!!)
                newPoints.add(geoPointUser)
                return@map newPoints
            }
    }

    /**
     * This overload sets no schedulers and adds no endpoints, and the duration goes out through
     * safePost.
     */
    fun loadPolyline(coordinates: String?): Flowable<kotlin.collections.List<LatLng>> {
        return mRouteOnMapService.getRouteFromApi(coordinates)
            .doOnNext { routingObj ->
                safePost { onListener.onGetRouteDuration(routingObj.routes[0].duration.toInt()) }
            }
            .map { routingObj ->
                val routes = routingObj.routes
                // Returns only the decoded geometry of the first route.
                if (routes.isEmpty()) ArrayList<LatLng>() else PolyUtil.decode(routes[0].geometry)
            }
    }

    fun getLocationCar(orderId: String) {
        // This disposes every request in cs, not only an earlier location poll. Polling then
        // repeats 16 s after each response, and goes on 16 s after a failed one.
        cs.clear()
        // onBackpressureDrop discards locations the subscriber cannot take yet. Errors are delayed
        // and resubscribed by retryWhen, and the empty handler ignores any error that still gets
        // through.
        cs.add(mOrderService.getCarLocation(orderId)
            .onBackpressureDrop()
            .repeatWhen { Flowable.timer(16, TimeUnit.SECONDS).repeat() }
            .retryWhen { errors -> errors.delay(16, TimeUnit.SECONDS) }
            .compose(Rx2Utils.runFlowableInBackground())
            .subscribe({ response -> onListener.gotLocationCar(response.dataLocation) }, {}))
    }

    fun getCancelOrderStatus(orderId: String?) {
        // Errors from this call reach onCancelOrderError, the same callback used for cancel and
        // driver-change failures.
        cs.add(mOrderService.cancelOrderStatus(orderId)
            .compose(Rx2Utils.runFlowableInBackground())
            .subscribe({ response ->
                onListener.onCancelOrderResponse(response.data)
            }, { error ->
                onListener.onCancelOrderError(error)
            })
        )
    }

    fun changeCar(order: Order) {
        cs.add(mOrderService.changeDriver(order.id)
            .compose(Rx2Utils.runCompletableInBackground())
            .subscribe({
                // The order is stored locally as a copy with CHANGE_CAR status, without reloading
                // it from the server.
                UserSettingsPref.saveOrder(order.copy(status = Status.CHANGE_CAR))
                onListener.onChangeDriverComplete()
            }, { error ->
                onListener.onCancelOrderError(error)
            })
        )
    }

    interface OnListener {
        fun onChangeDriverComplete()
        fun onGetRouteDuration(duration: Int)
        fun gotLocationCar(dataLocation: DataLocation)
        fun onCancelOrderResponse(data: CancelStatus)
        fun onCancelOrderError(error: Throwable)
        fun onLoadOrder(order: Order)
        fun onCancelOrderComplete()
    }

    /**
     * A no-op listener for callers that start requests but want to ignore every result.
     */
    object EmptyOnListener : OnListener {
        override fun onChangeDriverComplete() {}
        override fun onGetRouteDuration(duration: Int) {}
        override fun gotLocationCar(dataLocation: DataLocation) {}
        override fun onCancelOrderResponse(data: CancelStatus) {}
        override fun onCancelOrderError(error: Throwable) {}
        override fun onLoadOrder(order: Order) {}
        override fun onCancelOrderComplete() {}
    }
}
