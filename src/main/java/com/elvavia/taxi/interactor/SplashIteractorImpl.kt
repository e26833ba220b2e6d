/*
 * Runs the startup sequence behind a splash screen and reports each outcome through the OnListener
 * it is given. Construction starts work at once: it resets the server-time flag, falls back to
 * cash payment when needed, and either refreshes the push token and user info or clears user data.
 * After that, checkVersion leads through loadLocalization to checkTaxiService, and loadData or
 * loadOrderData picks a taxi service for loadTaxiData. Once server time arrives, loadOptions or
 * loadOrders zips the per-service requests, then createSocketToken, getPromotionCodes and the
 * phone-payment check run in turn. Every tracked subscription shares one CompositeDisposable,
 * which unSubscribe clears.
 */
package com.elvavia.taxi.interactor

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.app.JobIntentService
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.elvavia.taxi.App
import com.elvavia.taxi.AssetIntentService
import com.elvavia.taxi.api.data.LocaleDao
import com.elvavia.taxi.api.data.NotificationStorage
import com.elvavia.taxi.api.data.Translate
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.CityService
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.api.retrofit.service.PaymentService
import com.elvavia.taxi.api.retrofit.service.RegistrationService
import com.elvavia.taxi.api.retrofit.service.SettingsService
import com.elvavia.taxi.api.retrofit.service.StartService
import com.elvavia.taxi.api.retrofit.service.TimeService
import com.elvavia.taxi.features.useraccount.interactor.DefaultUserAccountInteractor
import com.elvavia.taxi.features.useraccount.interactor.UserAccountInteractor
import com.elvavia.taxi.features.useraccount.model.PromotionCode
import com.elvavia.taxi.model.Asset
import com.elvavia.taxi.model.AssetDetails
import com.elvavia.taxi.model.CityMeta
import com.elvavia.taxi.model.Response
import com.elvavia.taxi.model.Setting
import com.elvavia.taxi.model.Version
import com.elvavia.taxi.model.city.ServiceResponse
import com.elvavia.taxi.model.city.ServicesResponse
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.model.order.ActiveOrdersResponse
import com.elvavia.taxi.model.order.OrderResponse
import com.elvavia.taxi.model.payment.PaymentRequest
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.model.product.IntercityProductResponse
import com.elvavia.taxi.model.product.ProductResponse
import com.elvavia.taxi.util.AnimStorage
import com.elvavia.taxi.util.Logger
import com.elvavia.taxi.util.PromotionCodePreferences
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.SentryEventBuilder
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.TokenPreference
import com.elvavia.taxi.util.UserSettingsPref
import com.elvavia.taxi.util.socket.SocketPreferences
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.sentry.Sentry
import io.sentry.SentryLevel
import okhttp3.RequestBody
import okio.Buffer
import retrofit2.HttpException
import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The listener is the only way results leave this class. Each flow ends in one of its callbacks
 * instead of returning a value, so callers must wait for a callback before moving to the next
 * step.
 */
class SplashIteractorImpl(internal val onListener: OnListener) {
    /**
     * Holds the subscriptions added below. clear() in unSubscribe disposes them but leaves the
     * container usable, so later calls on the same instance can still add work.
     */
    private val cs: CompositeDisposable = CompositeDisposable()
    /**
     * The service clients are created once per instance through UniversalServices and shared by
     * every method here.
     */
    private val orderService: OrderService = UniversalServices.createRetrofitService(OrderService::class.java)
    private val settingsService: SettingsService = UniversalServices.createSettingsService()
    private val cityService: CityService = UniversalServices.createRetrofitService(CityService::class.java)
    private val startService: StartService = UniversalServices.createStartService()
    private val timeService: TimeService = UniversalServices.createTimeService()
    private val registrationService: RegistrationService = UniversalServices.createRegistrationService()
    private val paymentService: PaymentService = UniversalServices.createPaymentService()
    /**
     * Must be unbound in unSubscribe together with clearing cs.
     */
    private val userAccountInteractor: UserAccountInteractor = DefaultUserAccountInteractor()

    /**
     * Fetches the full service list and passes the response unchanged to onCitiesLoad. Any error
     * is reported as onError without details.
     */
    fun getCities() {
        val flowable: Flowable<ServicesResponse> = orderService.getServices()
            .compose(Rx2Utils.runFlowableInBackground())
        cs.add(flowable.subscribe({ r -> onListener.onCitiesLoad(r) }
        ) { onListener.onError() })
    }

    /**
     * Only the request is wanted here. Both the result and any error are dropped.
     */
    private fun getUserInfo() {
        val info = orderService.whoAmI()
        val flowable = info.compose(Rx2Utils.runFlowableInBackground())
        cs.add(flowable.subscribe({ }) { })
    }

    /**
     * Runs only when Play services are available. An unchanged token skips the upload entirely.
     */
    private fun updateFirebaseToken() {
        if (App.Companion.isGooglePlayServicesAvailable) {
            FirebaseInstanceId.getInstance()
                .instanceId
                .addOnSuccessListener { instanceIdResult: InstanceIdResult ->
                    val token = instanceIdResult.token
                    if (token == UserSettingsPref.firebaseToken) {
                        return@addOnSuccessListener
                    }
                    registrationService.updateToken(token)
                        .compose(Rx2Utils.runCompletableInBackground())
                        .subscribe(
                            {
                                // The token is stored only after the server accepts it, so a
                                // failed upload is tried again the next time this class is
                                // constructed.
                                UserSettingsPref.firebaseToken = token
                            }
                        ) { }
                }
        }
    }

    /**
     * With a stored service, loads that service's translations for the app language, stores them,
     * and reports alreadyChoosedCity. Without one it reports notChoosedCity. Because of
     * observeOn(mainThread), the DAO insert runs on the main thread inside the success callback.
     */
    fun checkTaxiService() {
        val taxiService: TaxiService? = TaxiServicePreference.getTaxiService()
        if (taxiService != null) {
            val flowable: Flowable<MutableMap<String, String>> =
                orderService.getServiceTranslations(
                    App.Companion.supportedAppLocale.raw.language,
                    taxiService.id
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            val subscription: Disposable = flowable.subscribe(
                { translates: MutableMap<String, String> ->
                    val localeDao: LocaleDao = App.Companion.localeDao()
                    // Presized to the map, since each map entry becomes exactly one Translate.
                    val translations: MutableList<Translate> =
                        ArrayList(translates.size)
                    for ((key, value) in translates) {
                        translations.add(Translate(key, value))
                    }
                    localeDao.insert(translations)
                    onListener.alreadyChoosedCity()
                },
                { throwable: Throwable? ->
                    // 304: translations have not changed since the last load
                    if (throwable is HttpException && throwable.code() == 304) {
                        onListener.alreadyChoosedCity()
                    } else {
                        // Any error other than 304 ends the startup as unavailable, even though a
                        // service is stored.
                        onListener.onServiceIsNotAvailable()
                    }
                }
            )
            cs.add(subscription)
        } else {
            onListener.notChoosedCity()
        }
    }

    /**
     * Picks the taxi service in one of three ways. If a "load near service" request is pending
     * with a non-empty city name, it searches the service list for that name. If the city was just
     * changed, it uses the stored service directly. Otherwise it looks up the device location.
     */
    fun loadData() {
        onListener.showLoading()
        if (TaxiServicePreference.getLoadNearService() && TaxiServicePreference.getNearCityName().length > 0) {
            val flowable: Flowable<ServicesResponse> = orderService.getServices()
                .doOnError { Logger.log(this, it, "loadData") }
                .compose(Rx2Utils.runFlowableInBackground())
            // Example: with near-city name K, the first service whose city.key equals K is chosen.
            // When nothing matches, the flags are still cleared and the stored service is used
            // instead.
            cs.add(flowable.subscribe({ response: ServicesResponse ->
                for (data in response.data) {
                    if (data.city.key == TaxiServicePreference.getNearCityName()) {
                        // Saving must come before loadTaxiData, because its guard reads the stored
                        // preference rather than its argument.
                        TaxiServicePreference.saveTaxiService(data)
                        loadTaxiData(data)
                        // The pending near-city request is cleared in both outcomes, so it is used
                        // once only.
                        TaxiServicePreference.saveLoadNearService(false)
                        TaxiServicePreference.saveNearCityKey("")
                        return@subscribe
                    }
                }
                TaxiServicePreference.saveLoadNearService(false)
                TaxiServicePreference.saveNearCityKey("")
                loadTaxiData(TaxiServicePreference.getTaxiService())
            }
            ) { onListener.onError() })
        } else if (TaxiServicePreference.changeCity) {
            // A manual city change skips the location lookup.
            loadTaxiData(TaxiServicePreference.getTaxiService())
        } else {
            checkLastLocation()
        }
    }

    /**
     * Needs both fine and coarse location permission. If either is missing, or the last location
     * is null, or the lookup fails, the stored service is loaded instead.
     */
    private fun checkLastLocation() {
        if (ActivityCompat.checkSelfPermission(
                App.Companion.instance,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                App.Companion.instance,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            if (App.Companion.isGooglePlayServicesAvailable) {
                val fusedLocationProviderClient: FusedLocationProviderClient =
                    LocationServices.getFusedLocationProviderClient(App.Companion.instance)
                fusedLocationProviderClient.lastLocation
                    .addOnSuccessListener { location: Location? ->
                        if (location == null) {
                            loadTaxiData(TaxiServicePreference.getTaxiService())
                        } else {
                            getTaxService(location)
                        }
                    }
                    .addOnFailureListener { loadTaxiData(TaxiServicePreference.getTaxiService()) }
            }
        } else {
            loadTaxiData(TaxiServicePreference.getTaxiService())
        }
    }

    /**
     * Coordinates are rounded to three decimal places with HALF_UP, roughly 110 m of latitude.
     * Example: 50.45049 becomes 50.450 and 30.52351 becomes 30.524.
     */
    private fun getTaxService(location: Location) {
        val lat: Double = BigDecimal(location.latitude).setScale(
            3,
            RoundingMode.HALF_UP
        ).toDouble()
        val lng: Double = BigDecimal(location.longitude).setScale(
            3,
            RoundingMode.HALF_UP
        ).toDouble()
        val flowable: Flowable<ServiceResponse> =
            orderService.getNearestService(lat, lng)
                .compose(Rx2Utils.runFlowableInBackground())
        cs.add(flowable.subscribe({ response: ServiceResponse ->
            val taxiService: TaxiService? = response.data
            // When no service is near, this falls back to the stored one without overwriting it.
            if (taxiService == null) {
                loadTaxiData(TaxiServicePreference.getTaxiService())
                return@subscribe
            }
            // The nearest service replaces the stored one before loading, so the guard in
            // loadTaxiData sees it.
            TaxiServicePreference.saveTaxiService(taxiService)
            loadTaxiData(taxiService)
        }
        ) { loadTaxiData(TaxiServicePreference.getTaxiService()) })
    }

    /**
     * Every service-selection path ends here. Server time for the service must load first; only
     * after it completes are the per-service requests assembled. A guest then goes through
     * loadOptions, while a logged-in user gets payments first and then loadOrders.
     */
    private fun loadTaxiData(taxiService: TaxiService?) {
        // The guard checks the stored preference. Every caller either passes that stored value or
        // saves its service first, which is what the !! below relies on.
        if (!TaxiServicePreference.hasTaxiService()) {
            onListener.onServiceIsNotAvailable()
            // A null throwable yields a Sentry event with only the request label.
            logError(null, "[loadTaxiData]")
            return
        }
        val completable: Completable = timeService.time(taxiService!!.id)
            .compose(Rx2Utils.runCompletableInBackground())
        val subscription: Disposable = completable.subscribe(
            {
                // These streams are only built and passed on here. loadOptions and loadOrders
                // subscribe to them through Flowable.zip, and doOnError logs which one failed.
                val intercity = orderService.getIntercityProduct(taxiService.id).doOnError {
                    Logger.log(this, it, "intercity")
                }
                val products = orderService.getProducts(taxiService.id).doOnError {
                    Logger.log(this, it, "products")
                }
                val cityMeta = cityService.getCityMeta().doOnError {
                    Logger.log(this, it, "cityMeta")
                }
                val settings = orderService.getSettings(taxiService.id).doOnError {
                    Logger.log(this, it, "settings")
                }
                val payments = startService.getPayments().doOnError {
                    Logger.log(this, it, "payments")
                }
                val assets = orderService.getAssets().doOnError {
                    Logger.log(this, it, "assets")
                }
                val globalsSettings = settingsService.getGlobalSettings().doOnError {
                    Logger.log(this, it, "globalSettings")
                }
                UserSettingsPref.removeOtherServiceOrders(taxiService)
                onListener.showLoading()
                // An empty token means no logged-in user. Orders, city meta and payments are then
                // skipped, and only the five option streams are zipped.
                if (TokenPreference.getToken().isEmpty()) {
                    loadOptions(products, settings, assets, intercity, globalsSettings)
                } else {
                    // The payments result is discarded. Success and failure both continue to
                    // loadOrders, so a payments error never blocks startup.
                    val subscriptionPayments: Disposable = payments.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            {
                                loadOrders(
                                    taxiService,
                                    products,
                                    settings,
                                    assets,
                                    intercity,
                                    cityMeta,
                                    globalsSettings
                                )
                            }
                        ) {
                            loadOrders(
                                taxiService,
                                products,
                                settings,
                                assets,
                                intercity,
                                cityMeta,
                                globalsSettings
                            )
                        }
                    cs.add(subscriptionPayments)
                }
            }
        ) {
            // A failed time request ends startup as unavailable and skips all the other requests.
            logError(it, "GET time")
            onListener.onServiceIsNotAvailable()
        }

        cs.add(subscription)
    }

    /**
     * Sends one ERROR-level Sentry event for a failed startup request.
     */
    internal fun logError(throwable: Throwable?, request: String) {
        val sentryEventBuilder = SentryEventBuilder()
        sentryEventBuilder.withMessage("ServiceNotAvailableError - Splash")
        sentryEventBuilder.withExtra("request", request)
        if (throwable != null) {
            sentryEventBuilder.withException(throwable)
        }

        // For HTTP errors it adds the status code and message. The "request" extra is overwritten
        // with the raw request body whenever that body can be read.
        if (throwable is HttpException) {
            val exception = throwable
            sentryEventBuilder.withExtra("error_code", exception.code())
            sentryEventBuilder.withExtra("error_message", exception.message())
            // Each extra is wrapped in runCatching, so a failure while reading a body drops only
            // that extra and the event is still sent.
            runCatching {
                sentryEventBuilder.withExtra(
                    "request",
                    bodyToString(exception.response()?.raw()?.request?.body)
                )
            }
            runCatching {
                // A missing error body gives the text "null", because toString on a null String?
                // returns that.
                sentryEventBuilder.withExtra(
                    "error_body",
                    exception.response()?.errorBody()?.string().toString()
                )
            }
        }

        sentryEventBuilder.withLevel(SentryLevel.ERROR)
        Sentry.captureEvent(sentryEventBuilder.build())
    }

    /**
     * Writes the body into an okio Buffer and reads it back as UTF-8. A null body leaves the
     * buffer empty and returns "", and an IOException also gives "".
     */
    private fun bodyToString(request: RequestBody?): String {
        return try {
            val buffer = Buffer()
            request?.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: IOException) {
            ""
        }
    }

    /**
     * The socket token is requested only when a phone is stored. Success goes on to promotion
     * codes, while failure is logged and ends startup as unavailable. Without a phone, both steps
     * are skipped.
     */
    private fun createSocketToken() {
        if (UserSettingsPref.getPhone().isNotEmpty()) {
            val token: Disposable = SocketPreferences.createToken(
                {
                    getPromotionCodes()
                }
            ) {
                logError(it, "GET passenger/oauth/token")
                onListener.onServiceIsNotAvailable()
            }
            cs.add(token)
        } else {
            checkIsKyivStarPayment()
        }
    }

    /**
     * When promotion codes are hidden, the stored list and auto-selection are cleared and startup
     * continues. Otherwise the user account supplies the list, and an auto-selected code is chosen
     * from it.
     */
    private fun getPromotionCodes() {
        if (!PromotionCodePreferences.showPromotionCodes) {
            PromotionCodePreferences.updatePromotionCodes(emptyList())
            PromotionCodePreferences.selectAutoPromotionCode(emptyList())
            checkIsKyivStarPayment()
            return
        }

        userAccountInteractor.getUserAccount(
            { _: String, list: List<PromotionCode> ->
                PromotionCodePreferences.selectAutoPromotionCode(list)
                checkIsKyivStarPayment()
            },
            { throwable: Throwable ->
                Log.d("MyTest", "ERROR: $throwable")

                // Server errors are tolerated only when a current user name is stored. Example: a
                // 502 with a name clears the codes and continues, while a 502 without a name
                // reaches the else branch below and ends as unavailable.
                if (throwable is HttpException && (throwable.code() in 500..599)) {
                    if (UserSettingsPref.currentUserName != null) {
                        PromotionCodePreferences.updatePromotionCodes(emptyList())
                        PromotionCodePreferences.selectAutoPromotionCode(emptyList())
                        checkIsKyivStarPayment()
                        return@getUserAccount
                    }
                }

                if (throwable is HttpException && throwable.code() == 403) {
                    // A 403 clears the stored token before onInvalidToken, so the next
                    // construction treats the user as logged out.
                    TokenPreference.saveToken("")
                    onListener.onInvalidToken()
                } else {
                    logError(throwable, "GET passenger/me")
                    onListener.onServiceIsNotAvailable()
                }
            }
        )
    }

    /**
     * Finds out whether a PHONE payment method already holds a number matching the prefix pattern.
     * If none does, and the stored phone matches and phone payments are enabled for the service,
     * that phone is added as a payment. Every other case completes the options load directly.
     */
    private fun checkIsKyivStarPayment() {
        var isKyivstarPayment: Boolean = false
        for (payment in UserSettingsPref.getPaymentsMethods()) {
            // Kyivstar mobile numbers: 067, 068, 096, 097, 098
            val payPhone = Regex("^\\+?3?8?(0(67|68|96|97|98)\\d{7})$")
            // The second and eighth components of each method are its way and its value. The loop
            // stops at the first matching method.
            isKyivstarPayment = payment.component2() == PaymentWay.PHONE && payPhone.matches(
                payment.component8()
            )
            if (isKyivstarPayment) {
                break
            }
        }
        val phone: String = UserSettingsPref.getPhone()
        // Keeps the last ten digits and prefixes "+38", so "0671234567" and "+380671234567" both
        // become "+380671234567".
        val normalizePhone =
            "+38" + phone.takeLast(10)
        // Example: "0671234567" and "+380671234567" match. A number with an unlisted operator
        // code, such as "+380501234567", does not.
        val regex = Regex("^\\+?3?8?(0(67|68|96|97|98)\\d{7})$")
        if (!isKyivstarPayment && regex.matches(phone) && TaxiServicePreference.getPhoneEnabled()) {
            addPhonePayment(normalizePhone)
        } else {
            onListener.onLoadingOptionsIsCompleted()
        }
    }

    /**
     * Sends the normalized phone as a PHONE payment. Success and failure both complete the options
     * load, so a failed add never blocks startup.
     */
    private fun addPhonePayment(phone: String) {
        val addPayment = PaymentRequest(PaymentWay.PHONE.toString(), phone)
        val payment = paymentService.addPayment(addPayment)
            .doOnError { Logger.log(this, it, "addPhonePayment") }
            .compose(Rx2Utils.runFlowableInBackground())
        cs.add(payment.doOnSubscribe {
            onListener.showLoading()
        }.subscribe(
            {
                onListener.onLoadingOptionsIsCompleted()
            }
        ) { onListener.onLoadingOptionsIsCompleted() })
    }

    /**
     * Flowable.zip waits for one item from each of the five streams, and an error in any one fails
     * the whole zip. Global settings and the intercity product are saved in every case. Products,
     * settings and assets are handled only when the product list is non-empty, and that alone
     * decides the Boolean.
     */
    private fun loadOptions(
        products: Flowable<ProductResponse>,
        settings: Flowable<Response<List<Setting>>>,
        assets: Flowable<Response<List<Asset>>>,
        intercity: Flowable<IntercityProductResponse>,
        globalsSettings: Flowable<Response<List<Setting>>>
    ) {
        val zip: Flowable<Boolean> = Flowable.zip(
            products, settings, assets, intercity, globalsSettings,
        ) { product: ProductResponse, setting: Response<List<Setting>>, assetsList: Response<List<Asset>>, intercityProduct: IntercityProductResponse, globalsSettings: Response<List<Setting>> ->
            TaxiServicePreference.saveGlobalSettings(globalsSettings.data)
            intercityProduct.data?.let { TaxiServicePreference.saveIntercityProduct(it) }
            var isSuccess = false
            if (product.getData().isNotEmpty()) {
                saveOptions(product, setting)
                isSuccess = true
                checkAssets(assetsList)
            }

            isSuccess
        }
        cs.add(zip.doOnError { Logger.log(this, it, "loadOptions") }.compose(Rx2Utils.runFlowableInBackground()).subscribe(
            {
                // True continues to the socket token. An empty product list is reported as an
                // unavailable service.
                if (it) {
                    createSocketToken()
                } else {
                    onListener.onServiceIsNotAvailable()
                }
            }
        ) {
            // A 404 from any zipped request means the service is unavailable. All other errors are
            // reported as onError.
            if (it is HttpException && it.code() == 404) {
                onListener.onServiceIsNotAvailable()
            } else {
                onListener.onError()
            }
        })
    }

    /**
     * Only active assets are checked, and the first one holding a "splash_screen_icon" detail
     * decides the outcome. A new id or version is recorded and then queued for download. If no
     * active asset holds one, the stored animation is cleared.
     */
    private fun checkAssets(assetsList: Response<List<Asset>>) {
        val assets: List<Asset> = assetsList.data
        for (i in assets.indices) {
            val asset: Asset = assets[i]
            if (!asset.isActive) {
                continue
            }
            val index: Int = asset.assets.indexOfFirst { it.type == "splash_screen_icon" }
            if (index >= 0) {
                val assetDetails: AssetDetails = asset.assets[index]
                // Skip the download when the same animation version is already stored
                if (AnimStorage.jsonSplashAnim.isNotEmpty() && assetDetails.id == AnimStorage.splashAnimDetails?.id && assetDetails.version == AnimStorage.splashAnimDetails?.version
                ) {
                    return
                }
                // The details are recorded before the download runs, so the id and version
                // comparison above refers to the last queued asset.
                AnimStorage.splashAnimDetails = assetDetails
                val context: Context = App.Companion.instance
                val intent: Intent = Intent(context, AssetIntentService::class.java)
                intent.putExtra("extra_type", "splash_screen_icon")
                intent.putExtra("extra_url", assetDetails.url)
                JobIntentService.enqueueWork(
                    context,
                    AssetIntentService::class.java,
                    101,
                    intent
                )
                return
            }
        }
        // Reached only when no active asset holds a splash icon. The flag, details and JSON are
        // reset together.
        AnimStorage.isLoadedSplashAnim = false
        AnimStorage.splashAnimDetails = null
        AnimStorage.jsonSplashAnim = ""
    }

    /**
     * Works like loadOptions, but also zips the active orders for the service and the city meta,
     * seven streams in all. Orders and city meta are stored only when the product list is
     * non-empty, and a null city meta list is stored as empty.
     */
    internal fun loadOrders(
        taxiService: TaxiService?,
        products: Flowable<ProductResponse>,
        settings: Flowable<Response<List<Setting>>>,
        assets: Flowable<Response<List<Asset>>>,
        intercity: Flowable<IntercityProductResponse>,
        cityMeta: Flowable<Response<List<CityMeta>>>,
        globalsSettings: Flowable<Response<List<Setting>>>
    ) {
        val orders: Flowable<ActiveOrdersResponse> =
            orderService.getActiveOrders(taxiService!!.id)
        val zip: Flowable<Boolean> = Flowable.zip(
            products, settings, orders, assets, intercity, cityMeta, globalsSettings
        ) { product: ProductResponse, setting: Response<List<Setting>>, orders: ActiveOrdersResponse, assetList: Response<List<Asset>>, intercity: IntercityProductResponse, cityMeta: Response<List<CityMeta>>, globalsSettings: Response<List<Setting>> ->
            TaxiServicePreference.saveGlobalSettings(globalsSettings.data)
            intercity.data?.let { TaxiServicePreference.saveIntercityProduct(it) }
            var isSuccess = false
            if (product.getData().isNotEmpty()) {
                TaxiServicePreference.cityMeta = cityMeta.data ?: emptyList()
                UserSettingsPref.saveOrder(orders.data)
                saveOptions(product, setting)
                checkAssets(assetList)
                isSuccess = true
            }

            isSuccess
        }
        cs.add(zip.doOnError { Logger.log(this, it, "loadOrders") }
            .compose(Rx2Utils.runFlowableInBackground())
            .doOnSubscribe { onListener.showLoading() }
            .subscribe(
                {
                    if (it) {
                        createSocketToken()
                    } else {
                        onListener.onServiceIsNotAvailable()
                    }
                    // Notifications are requested after every successful zip, whatever the Boolean
                    // is.
                    getNotifications()
                }
            ) {
                if (it is HttpException && it.code() == 404) {
                    onListener.onServiceIsNotAvailable()
                } else if (it is HttpException && it.code() == 401) {
                    // Not authorized for orders: load the options without them
                    loadOptions(products, settings, assets, intercity, globalsSettings)
                } else {
                    onListener.onError()
                }
            })
    }

    /**
     * Loads unread notifications in the background. The result and any error are ignored.
     */
    private fun getNotifications() {
        NotificationStorage.getInstance().loadUnreadNotifications()
            .compose(Rx2Utils.runFlowableInBackground())
            .subscribe({ }) { }
    }

    private fun saveOptions(
        productResponse: ProductResponse,
        settingsResponse: Response<List<Setting>>
    ) {
        TaxiServicePreference.saveProducts(productResponse.getData())
        TaxiServicePreference.saveSettings(settingsResponse.data)
    }

    /**
     * Shows loading on subscribe and hides the progress before handling the version. Any error,
     * after logging, becomes onError.
     */
    fun checkVersion() {
        val flowable: Flowable<Response<Version>> = orderService.getVersion()
            .doOnError { Logger.log(this, it, "checkVersion") }
            .compose(Rx2Utils.runFlowableInBackground())
        cs.add(flowable.doOnSubscribe {
            onListener.showLoading()
        }.subscribe({ response: Response<Version> ->
            onListener.hideProgress()
            handleVersionResponse(response.data)
        }
        ) { error: Throwable ->
            Log.d("Version", error.message.toString())
            onListener.onError()
        })
    }

    /**
     * Example with build "3.16.0": a server current of "3.16.0" or lower goes on to localization.
     * For current "3.17.0" with min "3.15.2", the first check gives a negative result and the
     * second a positive one, so the listener's optional checkVersion runs. With min "3.16.1", the
     * second check is also negative, so onCriticalUpdate runs instead.
     */
    private fun handleVersionResponse(data: Version) {
        // Version name of this build without the flavor suffix
        val currentVerName: String = "3.16.0-prod".split("-").toTypedArray()[0]
        val compareWithServerCurrentVersion: Int = compareVersions(
            currentVerName, data.currentVersion
        )
        if (compareWithServerCurrentVersion >= 0) {
            loadLocalization()
            return
        }
        val compareWithServerMinVersion: Int = compareVersions(currentVerName, data.minVersion)
        if (compareWithServerMinVersion < 0) {
            onListener.onCriticalUpdate()
        } else {
            onListener.checkVersion()
        }
    }

    /**
     * Loads translations for the app language and writes them to the DAO inside flatMap, before
     * the list reaches the subscriber. Success or a 304 moves on to checkTaxiService, and any
     * other error ends startup as unavailable.
     */
    private fun loadLocalization() {
        val flowable: Flowable<List<Translate>> = orderService.getTranslations(
            App.Companion.supportedAppLocale.raw.language
        )
            .map { map ->
                map.map { (key, value) -> Translate(key, value) }
            }
            .flatMap { translates: List<Translate> ->
                App.Companion.localeDao().insert(translates)
                Flowable.just(translates)
            }
            .doOnError { Logger.log(this, it, "loadLocalization") }
            .compose(Rx2Utils.runFlowableInBackground())
        cs.add(flowable.doOnSubscribe { onListener.showLoading() }.subscribe({ translates ->
            Log.d("Splash", translates.toString())
            checkTaxiService()
        }) { throwable: Throwable? ->
            if (throwable is HttpException && throwable.code() == 304) {
                checkTaxiService()
            } else {
                onListener.onServiceIsNotAvailable()
            }
        })
    }

    /**
     * Compares dotted versions part by part as integers, treating missing parts as 0, and the
     * first part that differs decides the sign. Example: "3.16" against "3.16.0" gives 0, and
     * "3.9" against "3.10" is negative because 9 < 10. A part that is not a plain integer makes
     * toInt throw NumberFormatException.
     */
    private fun compareVersions(version1: String, version2: String): Int {
        var comparisonResult: Int = 0
        val oldVersionParts: Array<String> = version1.split(Regex("\\.")).toTypedArray()
        val newVersionParts: Array<String> = version2.split(Regex("\\.")).toTypedArray()
        var i: Int = 0
        while (i < maxOf(oldVersionParts.size, newVersionParts.size)) {
            val oldPart: Int = if (i < oldVersionParts.size) oldVersionParts[i].toInt() else 0
            val newPart: Int = if (i < newVersionParts.size) newVersionParts[i].toInt() else 0
            if (oldPart != newPart) {
                comparisonResult = oldPart.compareTo(newPart)
                break
            }
            i++
        }
        return comparisonResult
    }

    /**
     * Disposes every subscription in cs and unbinds the account interactor. The instance stays
     * usable afterwards.
     */
    fun unSubscribe() {
        cs.clear()
        userAccountInteractor.unbind()
    }

    /**
     * Stores the order's own taxi service and the order, then loads data for that service. Any
     * error falls back to the full selection in loadData.
     */
    fun loadOrderData(orderId: String) {
        val flowable: Flowable<OrderResponse> = orderService.checkOrder(orderId)
            .compose(Rx2Utils.runFlowableInBackground())
        cs.add(flowable.subscribe({ response: OrderResponse ->
            val taxiService: TaxiService = response.data.taxiService
            TaxiServicePreference.saveTaxiService(taxiService)
            UserSettingsPref.saveOrder(response.data)
            loadTaxiData(taxiService)
        }
        ) { loadData() })
    }

    /**
     * Each startup path ends in one of these callbacks. The version and localization checks end in
     * checkVersion, onCriticalUpdate, notChoosedCity or alreadyChoosedCity. Service loading ends
     * in onLoadingOptionsIsCompleted, onServiceIsNotAvailable, onError or onInvalidToken.
     * showLoading can fire several times during one run.
     */
    interface OnListener {
        fun showLoading()
        fun hideProgress()
        fun checkVersion()
        fun onCriticalUpdate()
        fun onCitiesLoad(response: ServicesResponse)
        fun notChoosedCity()
        fun alreadyChoosedCity()
        fun onServiceIsNotAvailable()
        fun onLoadingOptionsIsCompleted()
        fun onError()
        fun onInvalidToken()

    }

    companion object {
        internal val TAG: String = "SplashIteractorImpl"
    }

    /**
     * Declared after every property, so all service clients already exist when this block runs.
     * updateFirebaseToken depends on that for registrationService.
     */
    init {
        TaxiServicePreference.haveServerTime = false
        checkPayment()
        if (TokenPreference.getToken().isNotEmpty()) {
            updateFirebaseToken()
            getUserInfo()
        } else {
            // Without a token, any stored user data is cleared before any flow starts.
            UserSettingsPref.clearUserData()
        }
    }

    /**
     * A saved CARD or PHONE way with no stored payment method is reset to CASH, so a non-cash way
     * is never left without a method.
     */
    private fun checkPayment() {
        if ((UserSettingsPref.getPaymentWay() == PaymentWay.CARD || UserSettingsPref.getPaymentWay() == PaymentWay.PHONE) && UserSettingsPref.getPaymentMethod() == null) {
            UserSettingsPref.savePaymentWay(PaymentWay.CASH)
        }
    }
}
