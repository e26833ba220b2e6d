/*
 * Runs the taxi-ordering work of one screen and reports every result and error through a single
 * OnListener. Saved orders are shown at once, refreshed from the server, their waypoints
 * translated when their language differs from the app's, and the driver of an accepted order is
 * polled every ten seconds. It also resolves addresses from GPS, map pins, favourites and a city
 * centre, requests price estimates, creates orders and maps server error codes to listener calls.
 * It loads cities, saved addresses and rides. Network streams go into cs, and driver polling goes
 * into cdDrivers; unsubscribeAll clears both. createOrder depends on state that getPriceOrder and
 * its error path also touch: canCreateOrderByUser, extpiredEstimateTime, isOldFare and
 * createOrderCount.
 */
package com.elvavia.taxi.interactor

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.location.Location
import android.text.TextUtils
import android.util.Log
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.elvavia.taxi.App
import com.elvavia.taxi.R
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.EstimateService
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.api.retrofit.service.RouteOnMapService
import com.elvavia.taxi.api.retrofit.service.SearchApi
import com.elvavia.taxi.extension.getFirstItemsCount
import com.elvavia.taxi.features.favourites.FavouriteAddress
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.Cab
import com.elvavia.taxi.model.CityData
import com.elvavia.taxi.model.ErrorBody
import com.elvavia.taxi.model.Ride
import com.elvavia.taxi.model.Status
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.model.optionsride.OptionsRideData
import com.elvavia.taxi.model.order.Fare
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.model.order.OrderCreateRequest
import com.elvavia.taxi.model.order.OrderEstimateRequest
import com.elvavia.taxi.model.order.Point
import com.elvavia.taxi.model.payment.PaymentMethod
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.model.product.Product
import com.elvavia.taxi.util.DateUtil
import com.elvavia.taxi.util.Logger
import com.elvavia.taxi.util.PaymentsUtil
import com.elvavia.taxi.util.PromotionCodePreferences
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.SentryEventBuilder
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.TokenPreference
import com.elvavia.taxi.util.UserSettingsPref
import com.elvavia.taxi.util.cache.AddressesCache
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.sentry.Sentry
import io.sentry.SentryLevel
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import retrofit2.HttpException

/**
 * The listener is internal, so handler classes in the same module that receive this interactor can
 * report through it too.
 */
class OrderIteractorImpl(internal val mOnOrderListener: OnListener) {

    /**
     * Callbacks for every outcome here; most network methods call networkError or a specific error
     * callback on failure, while some failures are only logged.
     */
    interface OnListener {
        fun onGetLocation(location: Location?)
        fun onMyAddress(address: Address)
        fun onGetCabError()
        fun onGetCabs(data: List<Cab>)

        fun onGetOrders(data: List<Order>)
        fun onResponseRoute(polylineOptions: String)
        fun onAddressSearchResponse(addresses: List<Address>)
        fun onSystemGpsDisabled()
        fun failedMyLocation()
        fun onCreateOrder(orderObject: Order?)
        fun setOrderPrice(list: List<Product>?, expiredFare: Long, changePrice: Boolean)
        fun errorCreateOrder()
        fun onCreatePreOrder()
        fun onGetProductBonus(product: Product)
        fun startCreateOrder()
        fun stopCreateOrder()
        fun showError(errorRes: Int)
        fun onCitiesLoad(cities: List<TaxiService>)
        fun differentCity()
        fun startGettingAddressForPin()
        fun startGettingPriceOrder()
        fun stopGettingPriceOrder()
        fun onUpdateFarePrice(fare: Fare)
        fun onUpdateFareProgress(progress: Boolean)
        fun onSendPaymentSuccessful(paymentId: String)
        fun onInvalidPaymentType()
        fun onMyAddressesLoad(
            my: List<Address>,
            startRecent: List<Address>,
            endRecent: List<Address>
        )

        fun onRidesLoad(rides: List<Ride>)
        fun onRideRemoved(ride: Ride)
        fun onMyAddressRemoved(address: Address)
        fun networkError(e: Throwable)
        fun onAddressByFavourite(address: Address, isStartAddressChanges: Boolean, city: String?)
        fun showCurfewError()
        fun stopGettingAddress()
        fun onPaymentBadAmount()
        fun onSecondOrderError()
        fun onArriveTime(time: String, rideTime: String, distanceKm: String)
    }

    /**
     * Millisecond timestamps; createOrder compares extpiredEstimateTime with
     * System.currentTimeMillis(), and sendFareNotFound formats both. Both start at 0, so any
     * createOrder before they are set counts as an expired estimate.
     */
    internal var gotEstimateTime: Long = 0
    internal var extpiredEstimateTime: Long = 0
    /**
     * searchApiOld serves reverse geocoding and waypoint translation with an explicit language;
     * searchApi serves text search and favourite translation.
     */
    private val mOrderService: OrderService = UniversalServices.createRetrofitService(OrderService::class.java)
    private val searchApiOld: SearchApi = UniversalServices.createRetrofitAddressServiceOld()
    private val searchApi: SearchApi = UniversalServices.createRetrofitAddressService()
    private val estimateService: EstimateService = UniversalServices.createEstimateService()
    /**
     * Driver polling has its own container so checkArrivedDriverTime can restart it without
     * disposing the other requests held in cs.
     */
    private val cdDrivers = CompositeDisposable()
    private val cs = CompositeDisposable()
    internal val routeService = UniversalServices.createRetrofitServiceForRouteOnMap(RouteOnMapService::class.java)
    private val paymentService = UniversalServices.createPaymentService()
    private val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(App.instance)
    private val startService = UniversalServices.createStartService()

    /**
     * Blocks duplicate order submissions: createOrder returns at once while false. It is closed
     * before the create request and reopened by the create error path and by the getPriceOrder
     * error path.
     */
    internal val canCreateOrderByUser = AtomicBoolean(true)
    /**
     * Counts automatic re-estimates after fare_not_found or invalid_fare_id; at 3 the next such
     * error resets it to 0 and reports errorCreateOrder. It is reset only there.
     */
    private var createOrderCount = 0

    /**
     * Reports the locally saved orders first, so the screen has data even offline, then fetches
     * active orders for the selected taxi service. The !! below requires a saved taxi service when
     * a token exists.
     */
    fun loadOrders() {
        mOnOrderListener.onGetOrders(UserSettingsPref.getOrders())

        // Without a token only the saved orders are shown; no request is made.
        if (TextUtils.isEmpty(TokenPreference.getToken())) return

        val currentCity = TaxiServicePreference.getTaxiService()!!

        val subscription =
            mOrderService.getActiveOrders(currentCity.id).doOnError { throwable ->
                if (!(throwable is HttpException && throwable.response()?.code() == 429)) {
                    // HTTP 429 responses are not logged; every other failure is.
                    Logger.log(this, throwable, "LoadOrders")
                }
            }.compose(Rx2Utils.repeatFlowableIfIOException(3000)).compose(Rx2Utils.runFlowableInBackground())
                .subscribe(
                    { response ->
                        UserSettingsPref.saveOrder(response.data)
                        // Both steps below read UserSettingsPref.getOrders(), so the save must
                        // come first for them to see the fresh data.
                        getOrderWaypointsTranslate()
                        checkArrivedDriverTime()
                    },
                    {
                    })
        cs.add(subscription)

    }

    /**
     * Clears existing polling, then polls each ACCEPTED order. Because getDriverLocation also
     * clears cdDrivers before adding, each call replaces the previous poll: with two ACCEPTED
     * orders, only the later one in list order keeps polling.
     */
    fun checkArrivedDriverTime() {
        cdDrivers.clear()
        UserSettingsPref.getOrders().forEach { order ->
            if (order.status == Status.ACCEPTED)
                getDriverLocation(order)
        }
    }

    /**
     * Each car-location response is passed with the order and this interactor to
     * DriverLocationRouteMapper, and its output goes to DriverRouteHandler.
     */
    private fun getDriverLocation(order: Order) {
        cdDrivers.clear()
        // Re-subscribes 10 seconds after each completed request, so polling runs until cdDrivers
        // is cleared. The error handler is empty, so the first error stops polling without notice.
        cdDrivers.add(mOrderService.getCarLocation(order.id).repeatWhen { obs ->
            obs.concatMap { o ->
                Flowable.timer(
                    10000, TimeUnit.MILLISECONDS
                )
            }
        }
            .flatMap(DriverLocationRouteMapper(order, this))
            .compose(Rx2Utils.runFlowableInBackground())
            .subscribe(DriverRouteHandler(order, this), {})
        )
    }

    /**
     * Collects address ids of waypoints in orders saved in a language other than the app's and
     * asks searchApiOld to translate them. When nothing needs translating, or the request fails,
     * the saved orders are reported unchanged and missing orders are checked.
     */
    private fun getOrderWaypointsTranslate() {
        val orders = UserSettingsPref.getOrders()
        // A set, so a relation id shared by several waypoints or orders is sent once; e.g. two
        // orders ending at the same place give one id.
        val addressIds = HashSet<String>()
        val userLanguage = App.supportedAppLocale.raw.language
        orders.forEach { order ->
            if (order.addressLoc != userLanguage) { // translate only if languages is defferent
                order.waypoints.forEach { point ->
                    point.addressId = point.relationId
                    point.relationId?.takeIf { it.isNotEmpty() }?.let { it -> addressIds.add(it) }
                }
            }
        }

        // Empty when every order already matches the app language or no waypoint has a non-empty
        // relation id.
        if (addressIds.isEmpty()) {
            mOnOrderListener.onGetOrders(UserSettingsPref.getOrders())
            checkMissingOrders()
            return
        }

        cs.add(
            searchApiOld.translate(addressIds, userLanguage)
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe(OrderWaypointsTranslateHandler(orders, userLanguage, this), { e ->
                    Logger.log(this, e, "getOrderWaypointsTranslate")
                    mOnOrderListener.onGetOrders(UserSettingsPref.getOrders())
                    checkMissingOrders()
                })
        )
    }

    /**
     * Fetches each saved order flagged isNeedUpdate separately. Each response is saved and the
     * whole list is reported, so the listener may get onGetOrders once per refreshed order.
     */
    internal fun checkMissingOrders() {
        UserSettingsPref.getOrders()
            .filter {
                it.isNeedUpdate
            }
            .forEach {
                updateMissingOrder(it)
            }
    }

    /**
     * The order is fetched by id, saved, and the full saved list is reported. Errors are logged,
     * and the final error callback is empty, so a failure here sends the listener nothing.
     */
    private fun updateMissingOrder(last: Order) {
        cs.add(
            mOrderService.checkOrder(last.id).doOnError { throwable ->
                Logger.log(this, throwable, "updateMissingOrder")
            }.compose(Rx2Utils.repeatFlowableIfIOException(2000)).compose(Rx2Utils.runFlowableInBackground()).subscribe({ orderResponse ->
                UserSettingsPref.saveOrder(orderResponse.data)
                mOnOrderListener.onGetOrders(UserSettingsPref.getOrders())
            }, {
            })
        )
    }

    /**
     * Translates the favourite's addressId through searchApi; FavouriteAddressHandler receives the
     * favourite, the start/end flag and the city, and failures go to networkError.
     */
    fun getAddressByFavourite(favourite: FavouriteAddress, isStartAddressChanges: Boolean, city: String?) {
        cs.add(
            searchApi.translate(setOf(favourite.addressId))
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe(FavouriteAddressHandler(favourite, this, isStartAddressChanges, city), {
                    mOnOrderListener.networkError(it)
                })
        )
    }

    /**
     * Needs either fine or coarse location permission. With neither, the current address is
     * cleared and the method returns with no callback. When useGoogleService is false, nothing
     * happens at all.
     */
    @SuppressLint("MissingPermission")
    fun myAddress() {

        if (ActivityCompat.checkSelfPermission(
                App.instance,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            &&
            ActivityCompat.checkSelfPermission(
                App.instance,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            UserSettingsPref.currentAddress = null
            return
        }
        if (TaxiServicePreference.useGoogleService) {
            // lastLocation gives the last known fix and may be null when none exists. That case
            // only reports failedMyLocation and keeps currentAddress, unlike the failure listener,
            // which clears it.
            val locationResult = fusedLocationClient.lastLocation
            locationResult.addOnSuccessListener {
                run {
                    when {
                        it == null -> mOnOrderListener.failedMyLocation()
                        else -> getMyAddress(it.latitude, it.longitude)
                    }
                }
            }
                .addOnFailureListener {
                    UserSettingsPref.currentAddress = null
                    mOnOrderListener.onSystemGpsDisabled()
                    mOnOrderListener.failedMyLocation()
                }
        }
    }

    /**
     * Reverse-geocodes the coordinates in the supported app language. The taxi service is read
     * before the request, so MyAddressHandler gets the city that was current when the request
     * started.
     */
    private fun getMyAddress(lat: Double, lng: Double) {
        val currentCity = TaxiServicePreference.getTaxiService()
        cs.add(
            searchApiOld.getAddressByGeo(
                lat,
                lng,
                App.supportedAppLocale.raw.language
            )
                .compose(Rx2Utils.runFlowableInBackground())
                .doOnTerminate {
                    mOnOrderListener.stopGettingAddress()
                }
                .subscribe(MyAddressHandler(currentCity, this), {
                    Logger.log(this, it, "getMyAddress")
                    mOnOrderListener.networkError(it)
                })
        )
    }

    /**
     * A null service answers onResult(null) synchronously. Otherwise the city's centre point is
     * reverse-geocoded; errors also give onResult(null), and the listener's stopGettingAddress
     * fires either way.
     */
    fun getAddressByService(service: TaxiService?, onResult: (Address?) -> Unit) {
        if (service == null) return onResult(null)
        val location = service.city.location
        cs.add(
            searchApiOld.getAddressByGeo(
                location.lat,
                location.lng,
                App.supportedAppLocale.raw.language
            )
                .compose(Rx2Utils.runFlowableInBackground())
                .doOnTerminate {
                    mOnOrderListener.stopGettingAddress()
                }
                .subscribe(AddressByServiceHandler(onResult), {
                    Logger.log(this, it, "getAddressByService")
                    onResult(null)
                })
        )
    }

    /**
     * Returns the stream without subscribing; the caller owns the subscription, and unsubscribeAll
     * does not cancel it because it is never added to cs. Errors are logged and still passed
     * downstream.
     */
    fun getOneAddressForPin(latLng: LatLng): Flowable<CityData> {
        return searchApiOld.getAddressByGeo(
            latLng.latitude,
            latLng.longitude,
            App.supportedAppLocale.raw.language
        )
            .doOnError { throwable ->
                Logger.log(this, throwable, "getOneAddressForPin")
            }
            .compose(Rx2Utils.runFlowableInBackground())
    }


    /**
     * Clears cs and the driver polling in cdDrivers. Polling starts again with the next loadOrders.
     */
    fun unsubscribeAll() {
        // clear() disposes the current subscriptions but leaves the containers usable, so later
        // calls can add new ones; dispose() would make them discard all later additions.
        cs.clear()
        cdDrivers.clear()
    }

    /**
     * Needs at least two addresses and silently does nothing with fewer. The first address becomes
     * the start, the last the end, and those between become waypoints; e.g. four addresses give
     * start [0], waypoints [1] and [2], end [3]. The selected taxi service must be set, because of
     * the !!.
     */
    fun getPriceOrder(
        mDataAddress: List<Address>,
        optionsRideData: OptionsRideData,
        paymentWay: PaymentWay,
        paymentMethod: PaymentMethod?,
        products: List<Product> = TaxiServicePreference.getProducts(),
        changePrice: Boolean = false
    ) {
        if (mDataAddress.size < 2) return
        val serviceId = TaxiServicePreference.getTaxiService()!!.id
        val order = optionsRideData.time

        var timeOrder: String? = null
        // A time of 0 means an immediate ride, and assignedAt stays null; any other value is
        // formatted by DateUtil.umcFormat.
        if (order != 0L) {
            timeOrder = DateUtil.umcFormat(order)
        }

        val waypointList: MutableList<Point> = ArrayList()
        var start: Point? = null
        var end: Point? = null
        for (i in mDataAddress.indices) {
            val to = mDataAddress[i]
            val address = to.displayName
            val location = to.location
            val addressId = to.addressId
            // The last index is tested before index 0; the size guard above ensures these are
            // different addresses, so start and end are both set.
            if (i == mDataAddress.size - 1) {
                end = Point(
                    address,
                    location.latitude,
                    location.longitude,
                    addressId
                )
            } else if (i == 0) {
                start = Point(
                    address,
                    location.latitude,
                    location.longitude,
                    addressId
                )
            } else
                waypointList.add(
                    Point(
                        address,
                        location.latitude,
                        location.longitude,
                        addressId
                    )
                )

        }


        val productIds = products.map { it.id }
        // The promotion code is looked up per payment way, but the request distinguishes only CASH
        // from everything else; card, phone and Google Pay all count as CARD.
        val currentPromotionCode = PromotionCodePreferences.currentPromotionCode(paymentWay)
        val promotionCode = currentPromotionCode?.uuid
        val promotionCodePaymentMethod =
            when (paymentWay == PaymentWay.CASH) {
                true -> OrderEstimateRequest.PromotionCodePaymentMethod.CASH
                false -> OrderEstimateRequest.PromotionCodePaymentMethod.CARD
            }
        // The product's added fare value is sent only when a promotion code is present; otherwise
        // addedValue is null, even if the product has an added value.
        val tipsAmount = if (promotionCode != null) optionsRideData.product?.addedFareValue else null

        val request = OrderEstimateRequest(
            serviceId = serviceId,
            productIds = productIds,
            startPoint = start!!,
            endPoint = end!!,
            waypoints = waypointList,
            assignedAt = timeOrder,
            promotionCodeId = promotionCode,
            promotionCodePaymentMethod = promotionCodePaymentMethod,
            addedValue = tipsAmount
        )

        // The progress start is reported before subscribing. On error the progress is stopped and
        // canCreateOrderByUser is reopened, so a failed re-estimate from createOrder lets the user
        // try again. Success goes to GetPriceOrderHandler together with the original inputs.
        mOnOrderListener.startGettingPriceOrder()
        cs.add(
            estimateService.getPriceOrder(request)
                .doOnError { throwable -> Logger.log(this, throwable, "getPriceOrder") }
                .compose(Rx2Utils.repeatFlowableIfIOException(3000)).compose(Rx2Utils.runFlowableInBackground())
                .subscribe(GetPriceOrderHandler(products, this, optionsRideData, mDataAddress, paymentWay, paymentMethod, changePrice), {
                    Log.d("OrderIteractorImpl", Log.getStackTraceString(it))
                    mOnOrderListener.networkError(it)
                    mOnOrderListener.stopGettingPriceOrder()
                    canCreateOrderByUser.set(true)
                })
        )
    }

    /**
     * This class only ever sets it to true: when createOrder finds the estimate expired, and on
     * fare errors before re-estimating.
     */
    internal var isOldFare = false

    /**
     * Builds and sends the order for the current product's fare, unless a submission is already in
     * flight. An expired estimate starts a new getPriceOrder, but the method still continues and
     * sends the order with the fareId already in optionsRideData.
     */
    fun createOrder(
        mDataAddress: List<Address>,
        optionsRideData: OptionsRideData,
        paymentWay: PaymentWay,
        paymentMethod: PaymentMethod?
    ) {
        if (!canCreateOrderByUser.get()) return

        val now = System.currentTimeMillis()
        if (now > extpiredEstimateTime) {
            isOldFare = true
            getPriceOrder(mDataAddress, optionsRideData, paymentWay, paymentMethod)
        }
        // An entrance number of 0 or null, or a missing entrance, drops the number. Otherwise it is
        // appended after a space, e.g. entrance "A" with number 2 gives "A 2".
        val entrance: String? = if (mDataAddress[0].entranceNumber?.let { it != 0 } == true && mDataAddress[0].entrance != null)
            mDataAddress[0].entrance + " " + mDataAddress[0].entranceNumber
        else mDataAddress[0].entrance
        // The product must be set, because of the !!. A null or empty fareId ends the call
        // silently, after any re-estimate above has already started.
        val serviceId = TaxiServicePreference.getTaxiService()!!.id
        val productId = optionsRideData.product!!.id
        val fareId = optionsRideData.product!!.fareId
        if (fareId.isNullOrEmpty()) return

        val order = optionsRideData.time

        var timeOrder: String? = null
        if (order != 0L) {
            timeOrder = DateUtil.umcFormat(order)
        }

        // preOrder is true exactly when a nonzero time was chosen, because umcFormat runs only in
        // that case.
        var preOrder = false
        if (!TextUtils.isEmpty(timeOrder)) {
            preOrder = true
        }
        // An empty comment is sent as null rather than as an empty string.
        var comment: String? = null
        if (optionsRideData.comment.isNotEmpty()) {
            comment = optionsRideData.comment
        }
        val listWaypoints = mutableListOf<Point>()
        var start: Point? = null
        var end: Point? = null
        for (i in mDataAddress.indices) {
            val to = mDataAddress[i]
            val address = to.displayName
            val location = to.location
            val addressId = to.addressId
            if (i == mDataAddress.size - 1) {
                end = Point(
                    address,
                    location.latitude,
                    location.longitude,
                    addressId
                )
            } else if (i == 0) {
                start = Point(
                    address,
                    location.latitude,
                    location.longitude,
                    addressId
                )
            } else
                listWaypoints.add(
                    Point(
                        address,
                        location.latitude,
                        location.longitude,
                        addressId
                    )
                )
        }

        // CARD and PHONE require a selected payment method, because of the !!. GOOGLE_PAY sends
        // googlePaymentId instead. Every other way, such as CASH, sends no payment id.
        val payment =
            if (paymentWay == PaymentWay.CARD || paymentWay == PaymentWay.PHONE) paymentMethod!!.id else null
        val paymentId: String? =
            if (paymentWay == PaymentWay.GOOGLE_PAY) optionsRideData.googlePaymentId else payment


        // Positional arguments; their order must match the OrderCreateRequest constructor exactly.
        val option = OrderCreateRequest(
            serviceId,
            productId,
            fareId,
            start!!,
            end!!,
            entrance,
            comment,
            listWaypoints,
            timeOrder,
            null,
            preOrder,
            paymentWay.type,
            paymentId,
            UserSettingsPref.overdraftAmount,
            optionsRideData.phoneNumber,
            optionsRideData.receiver
        )
        // Closed before the request, so a second tap returns at the top of createOrder. The error
        // callback below reopens it first, so every error branch starts with the gate open.
        canCreateOrderByUser.set(false)
        mOnOrderListener.startCreateOrder()
        cs.add(
            mOrderService.createOrder(option)
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe(CreateOrderResponseHandler(mDataAddress, this), { t: Throwable ->
                    canCreateOrderByUser.set(true)
                    // HTTP errors are parsed as ErrorBody, and its code selects the reaction;
                    // other failures, such as I/O errors, are logged and reported as
                    // errorCreateOrder.
                    if (t is HttpException) {
                        // errorBody().string() consumes the body; msg is kept so the else branch
                        // can still log it.
                        val msg = t.response()?.errorBody()?.string()
                        val errorResponse = try {
                            Gson()
                                .fromJson(msg, ErrorBody::class.java)
                        } catch (e: JsonParseException) {
                            null
                        }
                            ?.code
                            .toString()
                        // If the body cannot be parsed or has no code, the result is null and
                        // toString() gives the string "null". That matches no case, so it reaches
                        // the else branch.
                        when (errorResponse) {
                            "curfew_is_active" -> {
                                mOnOrderListener.stopCreateOrder()
                                mOnOrderListener.showCurfewError()
                                return@subscribe
                            }
                            "card_payment_bad_amount" -> {
                                mOnOrderListener.stopCreateOrder()
                                mOnOrderListener.onPaymentBadAmount()
                                return@subscribe
                            }
                            "not_enough_balance",
                            "invalid_product" -> {
                                // For these codes a new estimate is requested and creation is
                                // stopped; the gate is already open again, so the user can
                                // resubmit with the new price.
                                getPriceOrder(mDataAddress, optionsRideData, paymentWay, paymentMethod)
                                mOnOrderListener.stopCreateOrder()
                                return@subscribe
                            }
                            "invalid_payment_type" -> {
                                mOnOrderListener.onInvalidPaymentType()
                                mOnOrderListener.stopCreateOrder()
                                return@subscribe
                            }
                            "contact_phone_blocked" -> {
                                mOnOrderListener.showError(R.string.the_passenger_who_will_go_on_blacklist_contact_the_administrator)
                                mOnOrderListener.stopCreateOrder()
                                return@subscribe
                            }
                            in setOf("contact_phone_active_overdraft_request_exists", "contact_phone_active_fallback_debt_exists") -> {
                                mOnOrderListener.showError(R.string.the_passenger_who_will_go_have_a_debt_contact_the_administrator)
                                mOnOrderListener.stopCreateOrder()
                                return@subscribe
                            }
                            "fare_not_found",
                            "invalid_fare_id" -> {
                                // Up to three automatic re-estimates: with createOrderCount at 0,
                                // 1 and 2, the gate closes, a Sentry warning is sent and
                                // getPriceOrder runs, raising the count to 1, 2 and 3. At 3 the
                                // count resets to 0 and errorCreateOrder is reported.
                                // stopCreateOrder is not called in this branch.
                                if (createOrderCount < 3) {
                                    canCreateOrderByUser.set(false)
                                    isOldFare = true
                                    createOrderCount += 1
                                    sendFareNotFound(fareId)
                                    getPriceOrder(mDataAddress, optionsRideData, paymentWay, paymentMethod)
                                } else {
                                    createOrderCount = 0
                                    mOnOrderListener.errorCreateOrder()
                                }
                            }
                            else -> {
                                // Among the remaining codes, 403 is reported as a second-order
                                // error. Anything else is logged with the raw body.
                                if (t.code() == 403) {
                                    mOnOrderListener.stopCreateOrder()
                                    mOnOrderListener.onSecondOrderError()
                                } else {
                                    Logger.log(this, t, "createOrder", msg)
                                    mOnOrderListener.errorCreateOrder()
                                }
                            }
                        }
                    } else {
                        Logger.log(this, t, "createOrder")
                        mOnOrderListener.errorCreateOrder()
                    }
                })
        )
    }

    /**
     * Reports a FARE_NOT_FOUND warning to Sentry, tagged with the fare id, with three HH:mm:ss
     * times: when the estimate arrived, when it expired, and when the error arose. The formatter
     * uses the device's default time zone. Passing the Long extpiredEstimateTime straight to
     * format works because DateFormat accepts a Number as epoch milliseconds.
     */
    private fun sendFareNotFound(fareId: String) {
        val sdf = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
        val gotAppEstimateTime = sdf.format(Date(gotEstimateTime))
        val expiredFareTime = sdf.format(extpiredEstimateTime)
        val gotErrorTime = sdf.format(Date())

        val event = SentryEventBuilder()
            .withMessage("FARE_NOT_FOUND")
            .withExtra("gotAppEstimateTime", gotAppEstimateTime)
            .withExtra("expiredFareTime", expiredFareTime)
            .withExtra("gotErrorTime", gotErrorTime)
            .withLevel(SentryLevel.WARNING)
            .withTag("fare_not_found", fareId)
            .build()

        Sentry.captureEvent(event)
    }

    /**
     * Rounds both coordinates to four decimals, half up, before the request; e.g. 50.45678 becomes
     * 50.4568. A selected taxi service is required, because of the !!.
     */
    fun getNearestCabs(latLng: LatLng) {
        val latitude = BigDecimal(latLng.latitude).setScale(4, RoundingMode.HALF_UP).toDouble()
        val longitude = BigDecimal(latLng.longitude).setScale(4, RoundingMode.HALF_UP).toDouble()

        cs.add(
            mOrderService.getCabs(latitude, longitude, TaxiServicePreference.getTaxiService()!!.id)
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe({ cabsResponse ->
                    mOnOrderListener.onGetCabs(cabsResponse.data)
                }, {
                    mOnOrderListener.onGetCabError()
                    Logger.log(this, it, "getNearestCabs")
                })
        )
    }

    /**
     * Sends the product id, its fare amount and the saved payment way as text.
     * GetProductBonusHandler handles the result; failures are only logged, and the listener is not
     * told.
     */
    fun getProductBonus(product: Product) {
        val paymentWay = UserSettingsPref.getPaymentWay()
        cs.add(
            mOrderService.getProductBonus(
                product.id,
                product.fareAmount,
                paymentWay.toString()
            )
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe(GetProductBonusHandler(product, this), {
                    Logger.log(this, it, "getProductBonus")
                })
        )
    }

    /**
     * Progress is set to true on subscribe and back to false after either success or failure.
     * Success passes the returned fare to onUpdateFarePrice.
     */
    fun updateFare(fareId: String, value: Double) {
        cs.add(
            mOrderService.raiseTariff(fareId, value, 1, 0)
                .compose(Rx2Utils.runFlowableInBackground())
                .doOnSubscribe { mOnOrderListener.onUpdateFareProgress(true) }
                .subscribe({
                    mOnOrderListener.onUpdateFarePrice(it.data)
                    mOnOrderListener.onUpdateFareProgress(false)
                }, { throwable ->
                    mOnOrderListener.networkError(throwable)
                    Logger.log(this, throwable, "updateFare")
                    mOnOrderListener.onUpdateFareProgress(false)
                })
        )
    }

    /**
     * Returns silently without a product or fareId. Otherwise PaymentsUtil turns the Google Pay
     * data into a payment method id for this fare and amount. A failure is reported as
     * errorCreateOrder.
     */
    fun sendPaymentInfo(optionRideData: OptionsRideData, paymentInformation: String) {
        optionRideData.product?.fareId ?: return
        cs.add(
            PaymentsUtil.getGooglePaymentId(
                optionRideData.product!!.fareId!!,
                optionRideData.product!!.fareAmount.toInt(),
                paymentInformation,
                { paymentMethodId ->
                    mOnOrderListener.onSendPaymentSuccessful(paymentMethodId)
                },
                { error ->
                    Logger.log(this, error, "sendPaymentInfo")
                    mOnOrderListener.errorCreateOrder()
                }
            )
        )
    }

    /**
     * Requires a user id and a service id. The recent start and end lists are built from the first
     * three stored entries each. The cached popular addresses are used only when useCache is true
     * and the key is present; otherwise they are fetched, and the handler receives the flag, the
     * key and both recent lists.
     */
    fun getMyAddresses(serviceId: Long? = TaxiServicePreference.getTaxiService()?.id, useCache: Boolean = false) {
        if (UserSettingsPref.getUserId().isEmpty()) return
        serviceId ?: return
        val cacheKey = AddressesCache.Key(serviceId)
        val startRecent = UserSettingsPref.startRecentAddresses
            .getFirstItemsCount(3)
            .map { it.address }
        val endRecent = UserSettingsPref.endRecentAddresses
            .getFirstItemsCount(3)
            .map { it.address }
        if (useCache && myAddressesCache.contains(cacheKey)) {
            val my = myAddressesCache.get(cacheKey)
            mOnOrderListener.onMyAddressesLoad(my, startRecent, endRecent)
            return
        }
        cs.add(
            mOrderService.getPopularAddresses(serviceId)
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe(MyAddressesResponseHandler(useCache, this, cacheKey, startRecent, endRecent), {
                    Logger.log(this, it, "getMyAddresses")
                    mOnOrderListener.networkError(it)
                })
        )
    }

    /**
     * Skipped for anonymous users and empty addresses. The selected taxi service is required,
     * because of the !!.
     */
    fun getRides(address: Address) {
        if (UserSettingsPref.getUserId().isEmpty() || address.isEmpty) return
        cs.add(
            mOrderService.getRides(
                TaxiServicePreference.getTaxiService()!!.id,
                address.location.latitude,
                address.location.longitude,
                address.addressId
            )
                    .compose(Rx2Utils.runFlowableInBackground())
                    .subscribe({ response ->
                        mOnOrderListener.onRidesLoad(response.data)
                    }, {
                        Logger.log(this, it, "getRides")
                        mOnOrderListener.networkError(it)
                    }))
    }

    /**
     * The city key comes from the given service, or else from the saved one. The user id is sent
     * with a "P" prefix, or as null when absent. Unlike the other lookups, the language comes from
     * App.appLocale. Results are the data list followed by the suggestions.
     */
    fun searchAddress(request: String, streetId: String?, city: TaxiService? = null) {
        val key = city?.city?.key ?: TaxiServicePreference.getTaxiService()!!.city.key
        val userId = if (UserSettingsPref.getUserId().isNotEmpty()) "P" + UserSettingsPref.getUserId() else null
        val language = App.appLocale.raw.language
        cs.add(searchApi
                .getAddress(key.toString(), request, language, "universal", streetId, userId)
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe({
                    mOnOrderListener.onAddressSearchResponse(it.data + it.suggestions)
                }, {
                    Logger.log(this, it, "searchAddress")
                    mOnOrderListener.networkError(it)
                })
        )
    }

    /**
     * The success callback gets the same address object that was removed, so the listener can drop
     * it from its list.
     */
    fun removeMyAddress(address: Address) {
        cs.add(
            mOrderService.removeRecentAddress(address.id)
                .compose(Rx2Utils.runCompletableInBackground())
                .subscribe({
                    mOnOrderListener.onMyAddressRemoved(address)
                }, {
                    Logger.log(this, it, "removeMyAddress")
                    mOnOrderListener.networkError(it)
                })
        )
    }

    /**
     * The success callback gets the same ride object that was removed, so the listener can drop it
     * from its list.
     */
    fun removeRide(ride: Ride) {
        cs.add(
                mOrderService.removeRecentRide(ride.id)
                        .compose(Rx2Utils.runCompletableInBackground())
                .subscribe({
                            mOnOrderListener.onRideRemoved(ride)
                        }, {
                            Logger.log(this, it, "removeRide")
                            mOnOrderListener.networkError(it)
                }))
    }

    /**
     * Filled by the first successful loadCities; after that, cities are answered from memory.
     * Nothing in this class empties it, and unsubscribeAll does not clear it.
     */
    private val cities = mutableListOf<TaxiService>()
    /**
     * Read by getMyAddresses when useCache is true; keyed by service id.
     */
    internal val myAddressesCache = AddressesCache(1)
    internal val currentMyAddresses = mutableListOf<Address>()

    /**
     * Failures are only logged, so the listener gets no onCitiesLoad and no error callback when
     * the request fails.
     */
    fun loadCities() {
        if (cities.isNotEmpty()) {
            mOnOrderListener.onCitiesLoad(cities)
            return
        }

        cs.add(
            mOrderService.getServices()
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe({
                    // Cleared before refilling, so two overlapping loads leave one copy of the
                    // list rather than duplicates.
                    cities.clear()
                    cities.addAll(it.data)
                    mOnOrderListener.onCitiesLoad(it.data)
                }, {
                    Logger.log(this, it, "loadCities", null)
                })
        )
    }

}
