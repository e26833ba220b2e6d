/*
 * Resolves which taxi service the passenger uses and loads that service's data before the app goes
 * on, reporting each outcome through an OnListener. getCityByLocation takes the last known device
 * location and asks the server for the nearest service. saveCheckedCity stores a chosen service,
 * waits for a time call, then fetches products, settings, intercity products and city metadata in
 * parallel and stores them. A successful save moves on to the user account's promotion codes and
 * then unread notifications, ending in onOptionsIsCompleted. Every subscription goes into one
 * CompositeDisposable that unbind clears, and failures are sent to Sentry with request context.
 */
package com.elvavia.taxi.interactor

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.util.Log

import androidx.core.app.ActivityCompat

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.elvavia.taxi.App
import com.elvavia.taxi.api.data.NotificationStorage
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.interceptor.AbstractHttpInterceptor
import com.elvavia.taxi.api.retrofit.service.CityService
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.features.useraccount.interactor.DefaultUserAccountInteractor
import com.elvavia.taxi.features.useraccount.interactor.UserAccountInteractor
import com.elvavia.taxi.model.city.ServiceResponse
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.util.Logger
import com.elvavia.taxi.util.NetworkUtil
import com.elvavia.taxi.util.PromotionCodePreferences
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.SentryEventBuilder
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.TokenPreference
import com.elvavia.taxi.util.UserSettingsPref

import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.sentry.Sentry
import io.sentry.SentryLevel

import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.UUID

import okhttp3.RequestBody

import okio.Buffer

import retrofit2.HttpException

class CitiesIteratorImpl(private val mOnCitiesListener: OnListener) {

    /**
     * Holds every subscription made here, so unbind can stop any request still running and no
     * callback reaches a listener whose screen is gone.
     */
    private val disposables = CompositeDisposable()
    private val orderService = UniversalServices.createRetrofitService(OrderService::class.java)
    private val cityService = UniversalServices.createRetrofitService(CityService::class.java)
    /**
     * Its own subscriptions are separate from disposables, which is why unbind has to release it
     * as well.
     */
    private val userAccountInteractor: UserAccountInteractor = DefaultUserAccountInteractor()
    private val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(App.instance)
    private val startService = UniversalServices.createStartService()

    /**
     * Its completable gates saveCheckedCity: the four data requests are only built into a zip
     * after it completes.
     */
    private val timeService = UniversalServices.createTimeService()

    /**
     * Without either location permission it returns without calling the listener. When
     * useGoogleService is false it also calls nothing, so callers get no answer in either case.
     */
    @SuppressLint("MissingPermission")
    fun getCityByLocation() {
        if (ActivityCompat.checkSelfPermission(
                App.instance,
                Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                App.instance,
                Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
            return
        }
        if (TaxiServicePreference.useGoogleService) {
            fusedLocationClient.lastLocation.addOnSuccessListener {
                // The last known location can be null, for example when the device has no cached
                // fix. That case is reported as no nearest city rather than as an error.
                if (it == null) {
                    mOnCitiesListener.noNearestCity()
                } else {
                    getNearCity(it.latitude, it.longitude)
                }
            }.addOnFailureListener {
                mOnCitiesListener.noNearestCity()
            }
        }
    }

    private fun getNearCity(lat: Double, lng: Double) {
        // Coordinates are sent rounded half-up to three decimals. For example 50.4517 becomes
        // 50.452 and 30.5234 becomes 30.523.
        val roundLat = BigDecimal(lat).setScale(3, RoundingMode.HALF_UP).toDouble()
        val roundLng = BigDecimal(lng).setScale(3, RoundingMode.HALF_UP).toDouble()
        val obs =
            orderService.getNearestService(roundLat, roundLng).compose(Rx2Utils.runFlowableInBackground())
                .subscribe(
                    { serviceResponse: ServiceResponse ->
                        val data = serviceResponse.data
                        // Both a missing data field and a failed request end in noNearestCity, so
                        // the listener only sees successGetCity with a non-null service.
                        if (data == null) {
                            mOnCitiesListener.noNearestCity()
                        } else {
                            mOnCitiesListener.successGetCity(data)
                        }
                    }
                    ) { error: Throwable ->
                        Logger.log(this, error, "getNearCity")
                        mOnCitiesListener.noNearestCity()
                    }

        disposables.add(obs)
    }

    fun checkInternetConnection() {
        mOnCitiesListener.isInternetConnected(NetworkUtil.isConnection)
    }

    /**
     * The service is saved before any request runs, so later calls that read TaxiServicePreference
     * already see the new id even if loading then fails.
     */
    fun saveCheckedCity(cityData: TaxiService) {
        TaxiServicePreference.saveTaxiService(cityData)

        // Each doOnError only sends a Sentry report for its own endpoint. The error still flows
        // into the zip, where it reaches onError.
        val batchProducts = orderService.getIntercityProduct(cityData.id)
            .doOnError {
                logError(it, "GET client/api/v1/passenger/products/intercity")
            }
        val cityMeta = cityService.getCityMeta()
            .doOnError {
                logError(it, "GET client/api/v1/passenger/app/cities")
            }

        val products = orderService.getProducts(cityData.id).doOnError {
            logError(it, "GET client/api/v1/passenger/products")
        }
        val settings = orderService.getSettings(cityData.id).doOnError {
            logError(it, "GET client/api/v1/passenger/service/settings/all")
        }
        val time = timeService.time(cityData.id)
            .compose(Rx2Utils.runCompletableInBackground())
        // If the time call fails, the four data requests are never subscribed and the listener
        // gets onServiceIsNotAvailable with that error.
        val obsToRun = time.subscribe(
            {
                // The zip waits for one item from each of the four sources and combines them in
                // order. Any one failing fails the whole zip.
                val obs = Flowable.zip(
                    products,
                    settings,
                    batchProducts,
                    cityMeta,
                    { runProducts, runCities, runBatch, runMeta ->
                        runBatch.data?.let { batch -> TaxiServicePreference.saveIntercityProduct(batch) }
                        // The intercity batch is stored before this check, so it is kept even when
                        // the product list is empty. In that case meta, products and settings are
                        // left unchanged and false is emitted.
                        if (runProducts.getData().isEmpty()){
                            return@zip false
                        }
                        TaxiServicePreference.cityMeta = runMeta.data ?: emptyList()
                        TaxiServicePreference.saveProducts(runProducts.getData())
                        TaxiServicePreference.saveSettings(runCities.data)
                        return@zip true
                    }
                )
                    .compose(Rx2Utils.runFlowableInBackground())
                    .doOnSubscribe { mOnCitiesListener.showLoading() }
                    .subscribe(
                        {
                            // True goes on to promotion codes. False means the service has no
                            // products and is reported as unavailable with a null error.
                            if (it)
                                getPromotionCodes()
                            else
                                mOnCitiesListener.onServiceIsNotAvailable(null)
                        }
                    )
                    { error: Throwable ->
                        Log.d("City", error.toString())
                        Logger.log(this, error, "saveCheckedCity")
                        mOnCitiesListener.onError(error)
                    }
                // Added from inside the time callback, so it only exists once the time call has
                // completed.
                disposables.add(obs)
            },
            { error: Throwable ->
                mOnCitiesListener.onServiceIsNotAvailable(error)
            }
        )
        disposables.add(obsToRun)
    }

    /**
     * Builds one Sentry event at error level per failure. The url goes in as the request extra,
     * and each header entry is added under a key prefixed with "header: ".
     */
    private fun logError(
        it: Throwable?,
        url: String,
        headers: Map<String, String> = emptyMap()
    ) {
        val eventB = SentryEventBuilder()
            .withMessage("ServiceNotAvailableError - Cities")
            .withExtra("request", url)
        if (it != null) {
            eventB.withException(it)
        }
        // Only HTTP errors carry a status, message, request body and error body. Each body read is
        // wrapped in runCatching, so a read that throws still leaves the event to be sent.
        if (it is HttpException) {
            val code = it.code()
            eventB.withExtra("error_code", code)
            val errorMessage = it.message()
            eventB.withExtra("error_message", errorMessage)
            runCatching {
                val requestBody = it.response()?.raw()?.request?.body
                val bodyBuffer = bodyToString(requestBody)
                eventB.withExtra("request", bodyBuffer)
            }
            runCatching {
                val errorBody = it.response()?.errorBody()?.string()
                eventB.withExtra("error_body", errorBody.toString())
            }
            // only whether a token exists is reported, never its value
            val token = TokenPreference.getToken()
            // Sends the raw value only when it is null or empty, which reveals nothing. Any real
            // token is replaced by the placeholder.
            eventB.withExtra(
                "token",
                if (token.isNullOrEmpty()) token.toString() else "<redacted>"
            )
        }
        headers.forEach {
            eventB.withExtra("header: ${it.key}", it.value)
        }
        eventB.withLevel(SentryLevel.ERROR)
        Sentry.captureEvent(eventB.build())
    }

    /**
     * Returns an empty string when the body is null or when writing it to the buffer throws
     * IOException. The body is read as UTF-8 text.
     */
    private fun bodyToString(body: RequestBody?): String {
        try {
            val buffer = Buffer()
            if (body != null) {
                body.writeTo(buffer)
                return buffer.readUtf8()
            }
        } catch (e: IOException) {
        }
        return ""
    }

    /**
     * clear disposes the current subscriptions but keeps the composite usable, so the same
     * instance can start new requests after unbind.
     */
    fun unbind() {
        disposables.clear()
        userAccountInteractor.unbind()
    }

    /**
     * A success picks the automatic promotion code from the returned list and continues to
     * notifications.
     */
    private fun getPromotionCodes() {
        userAccountInteractor.getUserAccount(
            onSuccess = { _, userPromotionCodeList ->
                PromotionCodePreferences.selectAutoPromotionCode(userPromotionCodeList)
                loadUnreadNotifications()
            }
        ) { throwable ->
            if (throwable is HttpException && throwable.code() in 500..599 && UserSettingsPref.currentUserName != null) {
                PromotionCodePreferences.updatePromotionCodes(emptyList())
                PromotionCodePreferences.selectAutoPromotionCode(emptyList())
                loadUnreadNotifications()
            } else if (throwable is HttpException && throwable.code() == 403) {
                // A 403 clears the stored token and is not logged to Sentry.
                TokenPreference.saveToken("")
                mOnCitiesListener.onError(throwable)
            } else {
                logError(throwable, "GET passenger/me")
                mOnCitiesListener.onError(throwable)
            }
        }
    }

    /**
     * Last step of the saveCheckedCity chain; a success ends it with onOptionsIsCompleted.
     */
    private fun loadUnreadNotifications() {
        val obs = NotificationStorage.getInstance().loadUnreadNotifications()
            .compose(Rx2Utils.runFlowableInBackground())
            .subscribe(
                { mOnCitiesListener.onOptionsIsCompleted() }
            ) { error: Throwable ->
                if (error is HttpException && error.code() in 500..599) {
                    // server errors do not block the flow
                    mOnCitiesListener.onOptionsIsCompleted()
                    return@subscribe
                }
                // The context gathering below runs in runCatching. If building it throws, a
                // separate Sentry event records that failure instead, and onError is still called
                // afterwards.
                runCatching {
                    val location = TaxiServicePreference.getLocationDetails()
                    // Each location field becomes an empty string when no location details are
                    // stored.
                    val accuracy = location?.accuracy?.toString() ?: ""
                    val altitude = location?.altitude?.toString() ?: ""
                    val bearing = location?.bearing?.toString() ?: ""
                    val lat = location?.lat?.toString() ?: ""
                    val lng = location?.lng?.toString() ?: ""
                    val speed = location?.speed?.toString() ?: ""
                    val provider = location?.provider?.toString() ?: ""
                    val randomUuidForRequest = UUID.randomUUID()
                    // Keys already start with "HEADER: ", and logError adds its own "header: "
                    // prefix in front of them.
                    val headers = mutableMapOf(
                        "HEADER: X-Megakit-Service-Code" to TaxiServicePreference.getTaxiService()?.id.toString(),
                        "HEADER: X-Application-Id" to "YOUR_APPLICATION_ID",
                        "HEADER: X-Client-Id" to "YOUR_CLIENT_ID",
                        "HEADER: Accept-Language" to App.supportedAppLocale.raw.language,
                        "HEADER: Accept" to "application/json",
                        "HEADER: Content-type" to "application/json",
                        "HEADER: x-megakit-session-id" to AbstractHttpInterceptor.SESSION_ID,
                        "HEADER: x-megakit-client-name" to "passenger",
                        "HEADER: x-megakit-client-version" to "3.16.0-prod",
                        "HEADER: x-megakit-device" to "android",
                        "HEADER: x-megakit-device-epoch" to System.currentTimeMillis()
                            .toString(),
                        "HEADER: x-megakit-device-id" to Settings.Secure.getString(
                            App.instance.contentResolver,
                            Settings.Secure.ANDROID_ID
                        ),
                        "HEADER: x-megakit-device-mobile-iso2" to App.supportedAppLocale.raw.country,
                        "HEADER: x-megakit-device-language" to String.format(
                            "%s_%s",
                            App.supportedAppLocale.raw.country,
                            App.supportedAppLocale.raw.language
                        ),
                        "HEADER: x-megakit-device-model" to Build.MODEL,
                        "HEADER: x-megakit-device-os" to Build.VERSION.RELEASE,
                        "HEADER: x-megakit-device-sdk" to Build.VERSION.SDK_INT.toString(),
                        "HEADER: x-megakit-device-serial" to Settings.Secure.getString(
                            App.instance.contentResolver,
                            Settings.Secure.ANDROID_ID
                        ),
                        "HEADER: x-megakit-request-uuid" to randomUuidForRequest.toString() + " (RANDOM!!!)",
                        "HEADER: X-Request-ID" to "$randomUuidForRequest (RANDOM!!!)",
                        "HEADER: x-megakit-client-user-session-id" to TaxiServicePreference.getClientSession(),
                        "HEADER: x-megakit-device-location-accuracy" to accuracy,
                        "HEADER: x-megakit-device-location-altitude" to altitude,
                        "HEADER: x-megakit-device-location-course" to bearing,
                        "HEADER: x-megakit-device-location-latitude" to lat,
                        "HEADER: x-megakit-device-location-longitude" to lng,
                        "HEADER: x-megakit-device-location-speed" to speed,
                        "HEADER: x-megakit-device-location-provider" to provider,
                        "HEADER: x-megakit-network-classifier" to NetworkUtil.getSpeedType().toString(),
                        "HEADER: x-api-version" to "1"
                    )
                    // An Authorization entry is added only when a token exists, and always with a
                    // placeholder in place of the value.
                    val token = TokenPreference.getToken()
                    if (token.isNotEmpty()) {
                        // the token value itself stays out of the report
                        headers.put("HEADER: Authorization", "Bearer <redacted>")
                    }
                    logError(error, "GET passenger/notifications/unread", headers)
                }.onFailure {
                    Sentry.captureEvent(SentryEventBuilder()
                        .withMessage("Sentry event log error")
                        .withException(it)
                        .build())
                }
                // Reached for every error that is not a 5xx, whether or not the report could be
                // built.
                mOnCitiesListener.onError(error)
            }
        disposables.add(obs)
    }

    /**
     * The only output channel for this class. Callbacks arrive from Rx subscribers and location
     * task listeners.
     */
    interface OnListener {
        /**
         * Called only from getNearCity, and only with a non-null service.
         */
        fun successGetCity(city: TaxiService)
        /**
         * Covers a null last location, a failed location task, a response with no data and a
         * failed nearest-service request.
         */
        fun noNearestCity()
        fun isInternetConnected(isConnected: Boolean)
        /**
         * Reports failures of the data zip, the user account call and notification loading, apart
         * from the 5xx cases that let the flow continue.
         */
        fun onError(error: Throwable)
        /**
         * Signals that the whole saveCheckedCity chain finished, including notifications.
         */
        fun onOptionsIsCompleted()
        /**
         * Receives null when the service has no products and the error itself when the time call
         * fails.
         */
        fun onServiceIsNotAvailable(error: Throwable?)
        /**
         * Called when the data zip is subscribed, which is only after the time call has completed.
         */
        fun showLoading()
    }

    companion object {
        private const val TAG = "CitiesIteratorImpl"
    }
}
