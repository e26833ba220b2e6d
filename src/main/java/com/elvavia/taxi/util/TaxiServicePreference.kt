/*
 * Keeps the chosen taxi service, the product list, the last location, a server-time pair, a
 * session id and many server-driven feature settings across launches. Objects go into one private
 * SharedPreferences file as Gson JSON, and scalar settings are StorageProperty delegates declared
 * with their defaults. saveSettings takes the server's key/value Setting list and maps each known
 * key into a typed property. It then passes the same list to PromotionCodePreferences, the
 * fare-control helper and the payment helper, and the payment helper switches the user's payment
 * way to cash when that way is no longer allowed. The file opens lazily, so App.instance must
 * exist before the first read or write.
 */
package com.elvavia.taxi.util

import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elvavia.taxi.App
import com.elvavia.taxi.api.data.LocaleDao
import com.elvavia.taxi.extension.getIntArray
import com.elvavia.taxi.model.CityMeta
import com.elvavia.taxi.model.LocationDetails
import com.elvavia.taxi.model.LocationProvider
import com.elvavia.taxi.model.Setting
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.model.product.Product
import java.util.UUID

private const val DEFAULT_SPLASH_ANIM = "default"
/**
 * Fallbacks that saveSettings writes when the matching setting key is absent from the server list.
 */
private const val DEFAULT_MIN_PREORDER_TIME = 30
private const val DEFAULT_MAX_PREORDER_TIME = 48
private const val DEFAULT_MAX_ORDERS = 1
private const val DEFAULT_BEFORE_SEARCHING_TIME = 10

object TaxiServicePreference {
    private const val SHARED_PREF_NAME = "taxi_service_shared_preference"
    /**
     * Keys for the values this object writes directly through pref rather than through property
     * delegates.
     */
    private const val KEY_TAXI_SERVICE = "taxi_service_key"
    private const val KEY_PASSENGER_ID = "key_passenger_id"
    private const val KEY_PRODUCTS = "key_products"
    private const val KEY_INTERCITY_PRODUCT = "key_intercity_product"
    private const val KEY_LOAD_NEAR_SERVICE = "key_load_near_service"
    private const val KEY_NEAR_CITY_NAME = "key_near_city_name"
    private const val KEY_SERVER_TIME = "key_server_time"
    private const val KEY_LOCAL_TIME = "key_local_time"
    private const val KEY_BONUS_ENABLED = "key_bonus_enabled"
    private const val KEY_CARD_ENABLED = "key_card_enabled"
    private const val KEY_PHONE_ENABLED = "key_phone_enabled"
    private const val KEY_CLIENT_SESSION_ID = "key_client_session_id"
    private const val KEY_LOCATION_DETAILS = "key_location_details"

    /**
     * Becomes true only through saveServerTime, which tells readers that getServerTime and
     * getLocalTime hold a stored pair rather than 0.
     */
    @JvmStatic
    var haveServerTime by StorageProperty(false)

    /**
     * Properties assigned in saveSettings are overwritten on every call, so a key the server omits
     * resets the property to its fallback instead of keeping the older value.
     */
    var startTimeBeforeSearchingCar by StorageProperty(DEFAULT_BEFORE_SEARCHING_TIME)
    var minPreorderTime by StorageProperty(DEFAULT_MIN_PREORDER_TIME)
    /**
     * No default is passed here; saveSettings writes DEFAULT_MAX_PREORDER_TIME whenever the server
     * omits the key.
     */
    var maxPreorderTime by StorageProperty<Int>()
    var maxOrders by StorageProperty(DEFAULT_MAX_ORDERS)
    var timeLocalLastModification by StorageProperty("")
    var langLastModification by StorageProperty("")
    var showProductBonusValue by StorageProperty(false)
    var showNearestCabs by StorageProperty(false)
    var showDiscount by StorageProperty(false)
    var amountForRateApp by StorageProperty(1)
    var showRateDialog by StorageProperty(false)
    var showFavourites by StorageProperty(false)
    var showIntercity by StorageProperty(false)
    var showDelivery by StorageProperty(false)
    var showDriverStatus by StorageProperty(false)
    var dynamicPushNotificationEnabled by StorageProperty(false)
    var dynamicPushEnabled by StorageProperty(false)
    @JvmStatic
    var leaveTipsEnabled by StorageProperty(false)
    var tipMaxValue by StorageProperty(1)
    var tipMinValue by StorageProperty(100)
    /**
     * Filled by saveSettings from setting text through the getIntArray extension; an absent key
     * stores an empty array.
     */
    var tipNaturalValues by StorageProperty(intArrayOf())
    var tipPercentValues by StorageProperty(intArrayOf())
    var tipMinValueToShowPercent by StorageProperty(1)
    var changeDriverEnabled by StorageProperty(false)
    var changeDriverLimit by StorageProperty(0)
    var requestTimeOption by StorageProperty("")
    var googlePayEnabled by StorageProperty(false)
    var overdraftDownTimeText by StorageProperty("")
    var overdraftFareChangeText by StorageProperty("")
    var overdraftDefaultText by StorageProperty("")
    var overdraftManualText by StorageProperty("")
    var cardPaymentMaxRequestAmount by StorageProperty(0)
    var surchargeDownTimeText by StorageProperty("")
    var surchargeFareChangeText by StorageProperty("")
    var surchargeDefaultText by StorageProperty("")
    /**
     * Icon-pack and theme flags, each true only when its setting parses to exactly 1.
     */
    var isNewYearSetting by StorageProperty(false)
    var isSpringSetting by StorageProperty(false)
    var isValentineSetting by StorageProperty(false)
    @JvmStatic
    var changeCity by StorageProperty(true)

    var isNewFareControlEnabled by StorageProperty(false)
    var isNegativeFareControlEnabled by StorageProperty(false)
    var fareSurgeTitle by StorageProperty("")
    var fareSurgeBody by StorageProperty("")
    var isFareControlSuggestEnabled by StorageProperty(false)
    var fareControlSuggestText by StorageProperty("")
    var fareControlSuggestPercent by StorageProperty(0)
    var fareControlSuggestDelay by StorageProperty(0) // минуты
    var fareControlBaseValue by StorageProperty(0)
    var isFareAddValueSuggestEnabled by StorageProperty(false)
    var fareAddValueSuggestDelay by StorageProperty(0L) // секунды
    var fareAddValueSuggestText by StorageProperty("")
    var showTripForAnotherPassenger by StorageProperty(false)
    var chatAllowed by StorageProperty(false)
    var shareLocation by StorageProperty(false)
    var cityMeta by StorageProperty(listOf<CityMeta>())

    var chatSuggestions by StorageProperty("")
    var curfewActiveText by StorageProperty("")
    var displayRecentAddresses by StorageProperty(false)
    var pinNearRecentAddressEnable by StorageProperty(false)
    var pinNearRecentAddressRadius by StorageProperty(0)
    var showComplaint by StorageProperty(false)
    var showCardNotification by StorageProperty(false)
    var minVersionPaymentMethodText by StorageProperty("")
    var cardNotificationText by StorageProperty("")
    var cardNotificationBgColorLight by StorageProperty("")
    var cardNotificationTextColorLight by StorageProperty("")
    var cardNotificationBgColorDark by StorageProperty("")
    var cardNotificationTextColorDark by StorageProperty("")
    var overdraftManualFromRequestText by StorageProperty("")

    var autoCallEnabled by StorageProperty(false)
    /**
     * Holds the server's channel priority text, and stays "sms" until saveGlobalSettings stores
     * another value.
     */
    var authPriority by StorageProperty("sms")

    var shareTripEnabled by StorageProperty(false)

    /**
     * Flags, delay and texts for changing payment during car search, all filled by saveSettings
     * from the payment-change and cash suggestion keys.
     */
    var carSearchChangePaymentEnabled by StorageProperty(false)
    var carSearchChangePaymentSuggestionEnabled by StorageProperty(false)
    var carSearchChangePaymentSuggestionDelay by StorageProperty(0L)

    var carSearchChangePaymentSuggestionTitle by StorageProperty("")
    var carSearchChangePaymentSuggestionBody by StorageProperty("")
    var carSearchChangePaymentPopupTitle by StorageProperty("")
    var carSearchChangePaymentPopupBody by StorageProperty("")

    /**
     * Plain in-memory field, not a StorageProperty, so it resets to false in each new process.
     */
    var useGoogleService = false

    /**
     * One Gson instance serves every JSON read and write in this object.
     */
    private val gson: Gson by lazy { Gson() }

    /**
     * Created lazily on first access, so App.instance must be initialised before any preference is read
     * or written.
     */
    private val pref: SharedPreferences by lazy {
            App.instance.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Used only by saveFareControlSettings; saveSettings calls App.localeDao() again for each text
     * it translates.
     */
    private val localeDao: LocaleDao by lazy {
        App.localeDao()
    }

    @JvmStatic
    fun saveTaxiService(service: TaxiService) {
        // The whole service is stored as one JSON string that replaces any earlier one.
        pref.edit().putString(KEY_TAXI_SERVICE, gson.toJson(service)).apply()
    }

    @JvmStatic
    fun getTaxiService(): TaxiService? {
        // A missing key reads as "", which maps to null without attempting a parse.
        val json = pref.getString(KEY_TAXI_SERVICE, "")!!
        return if (json.isEmpty()) null
        else gson.fromJson(json, TaxiService::class.java)
    }

    @JvmStatic
    fun hasTaxiService(): Boolean {
        val taxiService = getTaxiService()
        // True only when a service is stored and its id is non-null.
        return taxiService?.id != null
    }

    @JvmStatic
    fun savePassengerId(passengerId: String) {
        // Stored as given, replacing any earlier id.
        pref.edit().putString(KEY_PASSENGER_ID, passengerId).apply()
    }

    @JvmStatic
    fun getPassengerId(): String? {
        // Returns "" rather than null when no id was saved.
        return pref.getString(KEY_PASSENGER_ID, "")
    }

    @JvmStatic
    fun saveProducts(products: List<Product>) {
        // The highest displayOrder comes first, and this order is what gets stored and later read
        // back.
        val sortedProducts = products.sortedByDescending(Product::displayOrder)
        // Only the first product flagged default is considered, and any later flagged ones keep
        // their flag. If none is flagged, index 0 becomes default. If the first flag sits past
        // index 2, it moves to index 0: a default at index 4 is cleared and index 0 is set, while
        // a default at index 1 or 2 stays. The sorted list is new, but the Product objects are the
        // caller's, so the caller sees these flag changes.
        var productIndexWithDefault = sortedProducts.indexOfFirst { it.isDefault }

        if (productIndexWithDefault == -1) {
            sortedProducts[0].isDefault = true
        } else if (productIndexWithDefault > 2) {
            sortedProducts[0].isDefault = true
            sortedProducts[productIndexWithDefault].isDefault = false
        }

        pref.edit().putString(KEY_PRODUCTS, gson.toJson(sortedProducts)).apply()
    }

    @JvmStatic
    fun getProducts(): List<Product> {
        // The stored JSON is parsed into an ArrayList<Product> and cast to that type; with none
        // saved yet the list is empty.
        return gson.fromJson<Any>(pref.getString(KEY_PRODUCTS, "[]"), object : TypeToken<ArrayList<Product>>() {}.type) as ArrayList<Product>
    }

    @JvmStatic
    fun saveIntercityProduct(product: Product) {
        // Stored as one JSON object, separate from the product list.
        pref.edit().putString(KEY_INTERCITY_PRODUCT, gson.toJson(product)).apply()
    }

    @JvmStatic
    fun getIntercityProduct(): Product? {
        return try {
            // Any parse failure, including an unreadable stored string, yields null instead of an
            // exception.
            gson.fromJson(pref.getString(KEY_INTERCITY_PRODUCT, ""), Product::class.java)
        } catch (error: Throwable) {
            null
        }
    }

    @JvmStatic
    fun getProducts(ids: List<String?>?): List<Product> {
        // Null or empty ids give an empty list. Otherwise the stored products whose id appears in
        // ids are kept in stored order, each at most once even if ids repeats it.
        return if (ids.isNullOrEmpty()) emptyList()
        else getProducts().filter { ids.contains(it.id) }
    }

    @JvmStatic
    fun saveLoadNearService(load: Boolean) {
        // Stored as a plain boolean; getLoadNearService returns false until it is set.
        pref.edit().putBoolean(KEY_LOAD_NEAR_SERVICE, load).apply()
    }

    @JvmStatic
    fun getLoadNearService(): Boolean {
        return pref.getBoolean(KEY_LOAD_NEAR_SERVICE, false)
    }

    @JvmStatic
    fun saveNearCityKey(city: String) {
        pref.edit().putString(KEY_NEAR_CITY_NAME, city).apply()
    }

    @JvmStatic
    fun getNearCityName(): String {
        // Returns "" when no city name was saved.
        return pref.getString(KEY_NEAR_CITY_NAME, "")!!
    }

    @JvmStatic
    fun saveServerTime(timeInMilli: Long) {
        // The flag is set first. Then the device clock and the given server time are stored as a
        // pair taken at the same moment, and getLocalTime and getServerTime read them back.
        haveServerTime = true
        pref.edit().putLong(KEY_LOCAL_TIME, System.currentTimeMillis()).apply()
        pref.edit().putLong(KEY_SERVER_TIME, timeInMilli).apply()
    }

    @JvmStatic
    fun getServerTime(): Long {
        // Returns 0 until saveServerTime runs; haveServerTime tells the two cases apart.
        return pref.getLong(KEY_SERVER_TIME, 0)
    }

    @JvmStatic
    fun getLocalTime(): Long {
        return pref.getLong(KEY_LOCAL_TIME, 0)
    }

    /**
     * Each lookup takes the first Setting with the key, so a later duplicate is ignored. A flag is
     * true only when its value is present and parses to 1: "1" gives true, while "0", "2" or a
     * missing key give false. Numbers go through toInt, so a non-numeric value throws
     * NumberFormatException. In that case the properties after it stay unwritten, and the three
     * helper calls at the end never run.
     */
    @JvmStatic
    fun saveSettings(list: List<Setting>) {
        val showProductBonusValue = list.firstOrNull { it.key == "passenger_app_show_product_bonus_value" }?.value
        this.showProductBonusValue = showProductBonusValue != null && showProductBonusValue.toInt() == 1

        val showNearestCabs = list.firstOrNull { it.key == "passenger_app_show_nearest_cabs" }?.value
        this.showNearestCabs = showNearestCabs != null && showNearestCabs.toInt() == 1

        val startTimeBeforeSearchingCar = list.firstOrNull { it.key == "requests_preorder_sending" }?.value
        // Absent numeric keys fall back to the defaults above: 10 before searching, 30 minimum and
        // 48 maximum preorder time, and 1 for maximum orders.
        this.startTimeBeforeSearchingCar = startTimeBeforeSearchingCar?.toInt() ?: DEFAULT_BEFORE_SEARCHING_TIME

        val minPreorderTime = list.firstOrNull { it.key == "requests_preorder_min_time" }?.value
        this.minPreorderTime = minPreorderTime?.toInt() ?: DEFAULT_MIN_PREORDER_TIME

        val maxPreorderTime = list.firstOrNull { it.key == "requests_preorder_max_time" }?.value
        this.maxPreorderTime = maxPreorderTime?.toInt() ?: DEFAULT_MAX_PREORDER_TIME

        val maxOrders = list.firstOrNull { it.key == "requests_passenger_app_limit" }?.value
        this.maxOrders = maxOrders?.toInt() ?: DEFAULT_MAX_ORDERS

        val showDiscount = list.firstOrNull { it.key == "passenger_app_show_discount" }?.value
        this.showDiscount = showDiscount != null && showDiscount.toInt() == 1

        val showRateDialog = list.firstOrNull { it.key == "passenger_app_show_rate_dialog" }?.value
        this.showRateDialog = showRateDialog != null && showRateDialog.toInt() == 1

        val amountForRateApp = list.firstOrNull { it.key == "passenger_app_rate_dialog_reviews_count" }?.value
        this.amountForRateApp = amountForRateApp?.toInt() ?: 1

        val leaveTipsEnabled = list.firstOrNull { it.key == "passenger_app_trip_tips_enabled" }?.value
        this.leaveTipsEnabled = leaveTipsEnabled != null && leaveTipsEnabled.toInt() == 1

        val tipMinValue = list.firstOrNull { it.key == "passenger_app_trip_tips_min_value" }?.value
        this.tipMinValue = tipMinValue?.toInt() ?: 1

        val tipMaxValue = list.firstOrNull { it.key == "passenger_app_trip_tips_max_value" }?.value
        this.tipMaxValue = tipMaxValue?.toInt() ?: 100

        val tipMinValueToShowPercent = list.firstOrNull { it.key == "passenger_app_trip_tips_percent_values_min_amount" }?.value
        this.tipMinValueToShowPercent = tipMinValueToShowPercent?.toInt() ?: 1

        val tipNaturalValues = list.firstOrNull { it.key == "passenger_app_trip_tips_natural_values" }?.value
        this.tipNaturalValues = tipNaturalValues?.getIntArray() ?: intArrayOf()

        val tipPercentValues = list.firstOrNull { it.key == "passenger_app_trip_tips_percent_values" }?.value
        this.tipPercentValues = tipPercentValues?.getIntArray() ?: intArrayOf()

        val changeDriverEnabled = list.firstOrNull { it.key == "passenger_app_trip_cancel_enabled" }?.value
        this.changeDriverEnabled = changeDriverEnabled != null && changeDriverEnabled.toInt() == 1

        val changeDriverLimit = list.firstOrNull { it.key == "passenger_app_trip_cancel_limit_per_request"}?.value
        this.changeDriverLimit = changeDriverLimit?.toInt() ?: 0

        val requestTimeOption = list.firstOrNull { it.key == "passenger_app_request_time_display_option" }?.value
        this.requestTimeOption = requestTimeOption ?: ""

        val googlePayEnabled = list.firstOrNull { it.key == "accounting_google_pay_enabled_v3" }?.value
        this.googlePayEnabled = googlePayEnabled != null && googlePayEnabled.toInt() == 1

        val isNewYearSetting = list.firstOrNull{it.key == "passenger_app_use_new_year_icon_pack"}?.value
        this.isNewYearSetting = isNewYearSetting != null && isNewYearSetting.toInt() == 1

        // With the safe call, a missing key compares null with 1, which is false, so no separate
        // null check is needed.
        showTripForAnotherPassenger = list.firstOrNull { it.key == "passenger_app_trip_not_for_me" }?.value?.toInt() == 1

        val isSpringSetting = list.firstOrNull{it.key == "passenger_app_use_spring_icon_pack"}?.value
        this.isSpringSetting = isSpringSetting != null && isSpringSetting.toInt() == 1

        this.overdraftDownTimeText = list.firstOrNull { it.key == "passenger_app_overdraft_down_time_text" }?.value ?: ""
        // The server value doubles as a LocaleDao key. If a row exists for it, that row's value
        // replaces the text; otherwise the raw server text is kept. Each overdraft and surcharge
        // text below goes through the same two steps.
        this.overdraftDownTimeText = App.localeDao().get(this.overdraftDownTimeText)?.value ?: this.overdraftDownTimeText

        this.overdraftFareChangeText = list.firstOrNull { it.key == "passenger_app_overdraft_fare_change_text" }?.value ?: ""
        this.overdraftFareChangeText = App.localeDao().get(this.overdraftFareChangeText)?.value ?: this.overdraftFareChangeText

        this.overdraftDefaultText = list.firstOrNull { it.key == "passenger_app_overdraft_default_text" }?.value ?: ""
        this.overdraftDefaultText = App.localeDao().get(this.overdraftDefaultText)?.value ?: this.overdraftDefaultText

        this.overdraftManualText = list.firstOrNull { it.key == "passenger_app_overdraft_manual_text" }?.value ?: ""
        this.overdraftManualText = App.localeDao().get(this.overdraftManualText)?.value ?: this.overdraftManualText

        this.surchargeDownTimeText = list.firstOrNull { it.key == "passenger_app_post_payment_down_time_text" }?.value ?: ""
        this.surchargeDownTimeText = App.localeDao().get(this.surchargeDownTimeText)?.value ?: this.surchargeDownTimeText

        this.surchargeFareChangeText = list.firstOrNull { it.key == "passenger_app_post_payment_fare_change_text" }?.value ?: ""
        this.surchargeFareChangeText = App.localeDao().get(this.surchargeFareChangeText)?.value ?: this.surchargeFareChangeText

        this.surchargeDefaultText = list.firstOrNull { it.key == "passenger_app_post_payment_default_text" }?.value ?: ""
        this.surchargeDefaultText = App.localeDao().get(this.surchargeDefaultText)?.value ?: this.surchargeDefaultText

        this.cardPaymentMaxRequestAmount = list.firstOrNull { it.key == "accounting_card_payment_max_request_amount" }?.value?.toInt() ?: 0

        val showFavourites = list.firstOrNull { it.key == "passenger_app_show_user_addresses" }?.value
        this.showFavourites = showFavourites != null && showFavourites.toInt() == 1

        // The old button flags are captured before they are overwritten. If either the intercity
        // or the delivery flag changes, AnimStorage.animLineShownAnimaCount is reset to 0.
        val showIntercity = showIntercity
        val showDelivery = showDelivery
        this.showIntercity = list.firstOrNull { it.key == "passenger_app_show_intercity_button" }?.value?.toInt() == 1
        this.showDelivery = list.firstOrNull { it.key == "passenger_app_show_delivery_button" }?.value?.toInt() == 1
        if (this.showIntercity != showIntercity || this.showDelivery != showDelivery) {
            AnimStorage.animLineShownAnimaCount = 0
        }

        chatAllowed = list.firstOrNull { it.key == "trips_show_chat" }?.value?.toInt() == 1
        // Chat and location sharing read trip-level keys rather than passenger_app ones, but
        // follow the same rule that only 1 means true.
        shareLocation = list.firstOrNull { it.key == "trips_share_location_with_driver" }?.value?.toInt() == 1

        val showDriverStatus = list.firstOrNull{it.key == "passenger_app_show_driver_status"}?.value
        this.showDriverStatus = showDriverStatus != null && showDriverStatus.toInt() == 1

        val dynamicPushNotificationEnabled = list.firstOrNull{it.key == "notifications_passenger_app_dynamic_push_enable"}?.value
        this.dynamicPushNotificationEnabled = dynamicPushNotificationEnabled != null && dynamicPushNotificationEnabled.toInt() == 1

        val dynamicPushEnabled = list.firstOrNull {it.key == "passenger_app_dynamic_push_enable"}?.value
        this.dynamicPushEnabled = dynamicPushEnabled != null && dynamicPushEnabled.toInt() == 1

        // Stored as the raw string; unlike the overdraft texts, it is not looked up in LocaleDao.
        this.chatSuggestions = list.firstOrNull { it.key == "chat_passenger_message_tips" }?.value ?: ""

        val isValentineSetting = list.firstOrNull{it.key == "passenger_app_valentines_day_theme_enabled"}?.value
        this.isValentineSetting = isValentineSetting != null && isValentineSetting.toInt() == 1

        curfewActiveText = list.firstOrNull { it.key == "passenger_app_curfew_is_active_text" }?.value ?: ""

        this.displayRecentAddresses = list.firstOrNull { it.key == "passenger_app_display_recent_addresses" }?.value?.toInt() == 1

        this.pinNearRecentAddressEnable = list.firstOrNull { it.key == "passenger_app_pin_near_recent_address_enable" }?.value?.toInt() == 1
        this.pinNearRecentAddressRadius = list.firstOrNull { it.key == "passenger_app_pin_near_recent_address_radius" }?.value?.toInt() ?: 0

        this.showComplaint = list.firstOrNull { it.key == "passenger_route_complaint_enable" }?.value?.toInt() == 1
        this.showCardNotification = list.firstOrNull { it.key == "passenger_app_payment_method_title_enable" }?.value?.toInt() == 1
        // The version limit and the colour strings are stored as text, with no validation here.
        this.minVersionPaymentMethodText = list.firstOrNull { it.key == "passenger_app_minimal_version_android_payment_method_text_display" }?.value ?: ""
        this.cardNotificationText = list.firstOrNull { it.key == "passenger_app_payment_method_title_text" }?.value ?: ""
        this.cardNotificationBgColorLight = list.firstOrNull { it.key == "passenger_app_payment_method_title_light_theme_background_color" }?.value ?: ""
        this.cardNotificationTextColorLight = list.firstOrNull { it.key == "passenger_app_payment_method_title_light_theme_text_color" }?.value ?: ""
        this.cardNotificationBgColorDark = list.firstOrNull { it.key == "passenger_app_payment_method_title_dark_theme_background_color" }?.value ?: ""
        this.cardNotificationTextColorDark = list.firstOrNull { it.key == "passenger_app_payment_method_title_dark_theme_text_color" }?.value ?: ""

        this.overdraftManualFromRequestText = list.firstOrNull { it.key == "passenger_app_overdraft_manual_from_request_text" }?.value ?: ""

        shareTripEnabled = list.firstOrNull {it.key == "passenger_app_share_trip_enable"}?.value?.toInt() == 1

        carSearchChangePaymentEnabled = list.firstOrNull { it.key == "passenger_app_payment_method_change_allowed" }?.value?.toInt() == 1

        carSearchChangePaymentSuggestionEnabled = list.firstOrNull { it.key == "passenger_app_cash_payment_type_suggestion_enabled" }?.value?.toInt() == 1
        // The delay is parsed as a Long and is 0 when absent; the title, body and popup texts
        // below are stored raw, without a LocaleDao lookup.
        carSearchChangePaymentSuggestionDelay = list.firstOrNull { it.key == "passenger_app_cash_payment_type_suggestion_delay" }?.value?.toLong() ?: 0L

        carSearchChangePaymentSuggestionTitle = list.firstOrNull { it.key == "passenger_app_cash_payment_type_suggestion_title" }?.value ?: ""
        carSearchChangePaymentSuggestionBody = list.firstOrNull { it.key == "passenger_app_cash_payment_type_suggestion_body" }?.value ?: ""
        carSearchChangePaymentPopupTitle = list.firstOrNull { it.key == "passenger_app_cash_payment_type_suggestion_popup_title" }?.value ?: ""
        carSearchChangePaymentPopupBody = list.firstOrNull { it.key == "passenger_app_cash_payment_type_suggestion_popup_body" }?.value ?: ""


        for(item in list) {
            Log.d("MyTest", "${item.key}: ${item.value}")
        }


        // These calls run last because savePaymentSettings reads googlePayEnabled, which must
        // already hold this list's value from above.
        PromotionCodePreferences.saveSettings(list)
        saveFareControlSettings(list)
        savePaymentSettings(list)
    }

    /**
     * A separate entry point, not called from saveSettings, for the two authentication settings; a
     * missing priority restores "sms".
     */
    fun saveGlobalSettings(list: List<Setting>) {
        // The call channel counts as enabled only when its setting is 1.
        this.autoCallEnabled = list.firstOrNull { it.key == "system_auth_by_call_enable" }?.value?.toInt() == 1
        this.authPriority = list.firstOrNull { it.key == "system_auth_channel_priority" }?.value ?: "sms"
    }

    /**
     * Follows the same first-match rule as saveSettings, and the same rule that only 1 means true.
     */
    private fun saveFareControlSettings(settings: List<Setting>) {
        this.isNewFareControlEnabled = settings.firstOrNull { it.key == "passenger_app_fare_added_value_control_enabled" }?.value?.toInt() == 1
        this.isNegativeFareControlEnabled = settings.firstOrNull { it.key == "passenger_app_fare_added_value_control_allow_negative" }?.value?.toInt() == 1

        val fareSurgeTitle = settings.firstOrNull {it.key == "passenger_app_fare_added_value_control_surge_title"}?.value ?: ""
        val fareSurgeBody = settings.firstOrNull {it.key == "passenger_app_fare_added_value_control_surge_body"}?.value ?: ""
        val fareControlSuggestText = settings.firstOrNull{it.key == "passenger_app_fare_added_value_control_suggest_text"}?.value ?: ""

        // Each raw text is used as a LocaleDao key through the lazy localeDao. A found row's value
        // is stored; otherwise the raw text is stored.
        this.fareSurgeTitle = localeDao.get(fareSurgeTitle)?.value ?: fareSurgeTitle
        this.fareSurgeBody = localeDao.get(fareSurgeBody)?.value ?: fareSurgeBody
        this.fareControlSuggestText = localeDao.get(fareControlSuggestText)?.value ?: fareControlSuggestText

        this.isFareControlSuggestEnabled = settings.firstOrNull { it.key == "passenger_app_fare_added_value_control_suggest_enabled" }?.value?.toInt() == 1
        this.fareControlSuggestDelay = settings.firstOrNull { it.key == "passenger_app_fare_added_value_control_suggest_delay_minutes" }?.value?.toInt() ?: 0
        // Base value, percent and delay each store 0 when their key is absent.
        this.fareControlBaseValue = settings.firstOrNull { it.key == "passenger_app_fare_added_value_control_suggest_base_value" }?.value?.toInt() ?: 0
        this.fareControlSuggestPercent = settings.firstOrNull { it.key == "passenger_app_fare_added_value_control_suggest_percent" }?.value?.toInt() ?: 0

        this.isFareAddValueSuggestEnabled = settings.firstOrNull { it.key == "passenger_app_fare_add_value_suggest_enabled" }?.value?.toInt() == 1
        // Read with toLong, so the delay keeps the property's Long type.
        this.fareAddValueSuggestDelay = settings.firstOrNull { it.key == "passenger_app_fare_add_value_suggest_delay_seconds" }?.value?.toLong() ?: 0L
        val fareSuggestForAddValueText = settings.firstOrNull { it.key == "passenger_app_fare_add_value_suggest_text" }?.value ?: ""
        this.fareAddValueSuggestText = localeDao.get(fareSuggestForAddValueText)?.value ?: fareSuggestForAddValueText
    }

    /**
     * Writes the three availability flags, then checks the user's saved payment choice against
     * them. apply() updates the in-memory map at once, so getCardEnabled and getPhoneEnabled
     * already see the new values.
     */
    private fun savePaymentSettings(settings: List<Setting>) {
        val isBonusEnabled = settings.firstOrNull { it.key == "accounting_enabled_passenger_bonuses" }?.value
        val isCardEnabled = settings.firstOrNull { it.key == "accounting_enabled_card_payment" }?.value
        val isPhoneEnabled = settings.firstOrNull { it.key == "accounting_enabled_phone_payment" }?.value

        // Each flag is true only for a value that parses to 1; a missing key stores false rather
        // than keeping the old value.
        pref.edit().putBoolean(KEY_BONUS_ENABLED, isBonusEnabled != null && isBonusEnabled.toInt() == 1).apply()
        pref.edit().putBoolean(KEY_CARD_ENABLED, isCardEnabled != null && isCardEnabled.toInt() == 1).apply()
        pref.edit().putBoolean(KEY_PHONE_ENABLED, isPhoneEnabled != null && isPhoneEnabled.toInt() == 1).apply()

        val paymentMethod = UserSettingsPref.getPaymentMethod()

        // A saved card or phone choice that the server no longer allows is replaced with CASH. A
        // null payment method matches neither type and is left alone.
        if (paymentMethod?.type == PaymentWay.CARD && !getCardEnabled())
            UserSettingsPref.savePaymentWay(PaymentWay.CASH)

        if (paymentMethod?.type == PaymentWay.PHONE && !getPhoneEnabled())
            UserSettingsPref.savePaymentWay(PaymentWay.CASH)

        // Google Pay is checked through getPaymentWay, not getPaymentMethod, against the
        // googlePayEnabled value set earlier in saveSettings.
        if (UserSettingsPref.getPaymentWay() == PaymentWay.GOOGLE_PAY && !googlePayEnabled)
            UserSettingsPref.savePaymentWay(PaymentWay.CASH)
    }

    @JvmStatic
    fun getBonusEnabled(): Boolean {
        // All three availability flags read false until savePaymentSettings first runs.
        return pref.getBoolean(KEY_BONUS_ENABLED, false)
    }

    @JvmStatic
    fun getCardEnabled(): Boolean {
        return pref.getBoolean(KEY_CARD_ENABLED, false)
    }

    @JvmStatic
    fun getPhoneEnabled(): Boolean {
        return pref.getBoolean(KEY_PHONE_ENABLED, false)
    }

    @JvmStatic
    fun addNewClientSession() {
        // Each call replaces the session id with a new random UUID; getClientSession returns ""
        // before the first call.
        pref.edit().putString(KEY_CLIENT_SESSION_ID, UUID.randomUUID().toString()).apply()
    }

    @JvmStatic
    fun getClientSession(): String {
        return pref.getString(KEY_CLIENT_SESSION_ID, "")!!
    }

    @JvmStatic
    fun saveLocationDetails(location: Location) {
        // Locations reported by a mock provider are tagged APP, and all others FUSE; the other
        // fields are copied as the Location reports them.
        val provider =
            if (location.isFromMockProvider) LocationProvider.APP else LocationProvider.FUSE
        val locationDetails = LocationDetails(
            location.latitude,
            location.longitude,
            location.altitude,
            location.accuracy,
            location.bearing,
            location.speed,
            provider
        )
        // Only the latest location is kept, since each save overwrites the previous JSON.
        pref.edit().putString(KEY_LOCATION_DETAILS, gson.toJson(locationDetails)).apply()
    }

    @JvmStatic
    fun getLocationDetails(): LocationDetails? {
        val json = pref.getString(KEY_LOCATION_DETAILS, "")
        // Missing or empty JSON yields null.
        return if (json.isNullOrEmpty()) null
        else gson.fromJson(json, LocationDetails::class.java)
    }
}
