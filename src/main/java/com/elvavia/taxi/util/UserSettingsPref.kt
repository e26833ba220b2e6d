/*
 * Keeps the user's orders, payment choices, contact data and recent addresses in one private
 * SharedPreferences file, storing structured values as Gson JSON strings. All orders sit in a
 * single JSON array under one key, so each order method reads the whole list through getOrders,
 * changes that copy and writes the full list back. The merge keeps fields that exist only on the
 * stored copy and, when an order first becomes COMPLETED, logs an analytics event and refreshes
 * promotion codes. The BONUS payment choice lives only in memory, while other payment ways are
 * persisted. Recent addresses are stored per taxi service and looked up against the service
 * currently returned by TaxiServicePreference.
 */
package com.elvavia.taxi.util

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.elvavia.taxi.App
import com.elvavia.taxi.features.useraccount.interactor.DefaultUserAccountInteractor
import com.elvavia.taxi.model.Account
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.FallbackDebts
import com.elvavia.taxi.model.RecentAddress
import com.elvavia.taxi.model.RecentAddresses
import com.elvavia.taxi.model.Status
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.model.payment.PaymentMethod
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.service.OrderForegroundService
import com.elvavia.taxi.util.notifications.OrderNotification

object UserSettingsPref {
    private const val SHARED_PREF_NAME = "user_settings_shared_preference"
    /**
     * Held only in memory, so after a process restart getPaymentWay falls back to the stored way.
     * savePaymentWay(BONUS) sets it, and disableBonus or saving any other way clears it.
     */
    private var isBonusEnabled: Boolean = false

    private const val KEY_PHONE = "key_phone"
    private const val KEY_SELECTED_PAYMENT = "key_selected_payment"
    private const val KEY_PAYMENT_METHODS = "key_payment_methods"
    private const val KEY_USER_ID = "key_user_id"
    private const val KEY_ORDER = "key_orders"
    private const val KEY_PAYMENT = "key_payment"
    private const val KEY_BONUS = "key_bonus"

    var currentUserName: String? by StorageProperty(null)
    @JvmStatic
    var currentAddress: Address? by StorageProperty()
    @JvmStatic
    var rateTripCount: Int by StorageProperty(0)
    var showRateApp by StorageProperty(true)
    @JvmStatic
    var rateOrder: Order? by StorageProperty()
    @JvmStatic
    var statusHeight by StorageProperty(0)
    @JvmStatic
    var lastSuccessRatedOrderId: String by StorageProperty("")
    @JvmStatic
    var firebaseToken: String by StorageProperty("")
    @JvmStatic
    var fallbackDebts: FallbackDebts by StorageProperty(FallbackDebts(0, emptyList()))
    @JvmStatic
    var userAccount: Account by StorageProperty(Account(0.0, 0, null))
    @JvmStatic
    var latestTimeServiceSelected: Long by StorageProperty(0L)
    @JvmStatic
    var shownValentineAnimationTimes by StorageProperty(0)
    var lastCityUpdateTime: Long by StorageProperty(0L)
    var sentComplaints: List<String> by StorageProperty(emptyList())
    var modifiedSinceCommonTranslations: String by StorageProperty("")
    var modifiedSinceServiceTranslations: String by StorageProperty("")
    @JvmStatic
    val completedSurchargeIds = Buffer<String>(2)
    @JvmStatic
    private var startRecentAddressesByServiceId: List<RecentAddresses> by StorageProperty(emptyList())
    @JvmStatic
    private var endRecentAddressesByServiceId: List<RecentAddresses> by StorageProperty(emptyList())

    private val gson: Gson by lazy { GsonBuilder().create() }

    /**
     * Resolved on first use, so App.instance must already be set before any method here reads or
     * writes preferences.
     */
    private val pref: SharedPreferences by lazy {
        App.instance.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
    }

    // Locally stored fallback debts take priority over the overdraft balance from the server
    @JvmStatic
    val overdraftAmount: Int
        get() {
            // Fallback debts replace the server balance rather than adding to it: fallback 40 with
            // server 150 gives 40, while fallback 0 with server 150 gives 150.
            val overdraftAmountFromServer = userAccount.overdraftBalance
            val fallbackDebtsAmount = fallbackDebts.fallbackDebtsAmount
            var overdraftAmount: Int = fallbackDebtsAmount
            if (fallbackDebtsAmount == 0) {
                overdraftAmount = overdraftAmountFromServer
            }
            return overdraftAmount
        }

    @JvmStatic
    var startRecentAddresses: List<RecentAddress>
        get() {
            // Empty when no service is selected or when no entry matches the current service id.
            val taxiService = TaxiServicePreference.getTaxiService() ?: return emptyList()
            val id = taxiService.id

            return startRecentAddressesByServiceId.firstOrNull { it.serviceId == id }?.addresses ?: emptyList()
        }
        set(value) {
            // Without a selected service the assignment is silently dropped.
            val taxiService = TaxiServicePreference.getTaxiService() ?: return
            val id = taxiService.id

            // The list is copied, changed and reassigned instead of mutated in place, because only
            // an assignment goes through the delegated setter that persists it.
            startRecentAddressesByServiceId = startRecentAddressesByServiceId.toMutableList().apply {
                remove(RecentAddresses(id, value))
                add(RecentAddresses(id, value))
            }
        }

    @JvmStatic
    var endRecentAddresses: List<RecentAddress>
        get() {
            val taxiService = TaxiServicePreference.getTaxiService() ?: return emptyList()
            val id = taxiService.id

            return endRecentAddressesByServiceId.firstOrNull { it.serviceId == id }?.addresses ?: emptyList()
        }
        set(value) {
            val taxiService = TaxiServicePreference.getTaxiService() ?: return
            val id = taxiService.id

            endRecentAddressesByServiceId = endRecentAddressesByServiceId.toMutableList().apply {
                remove(RecentAddresses(id, value))
                add(RecentAddresses(id, value))
            }
        }

    @JvmStatic
    fun saveOrder(order: Order) {
        // Orders of another service are ignored, and the !! throws if no service is selected at
        // all.
        if (order.taxiService.id != TaxiServicePreference.getTaxiService()!!.id) return
        val orders = getOrders()
        var find = false
        var needUpdateBonus = false
        for (i in orders.indices) {
            if (orders[i].id == order.id) {
                find = true
                // The incoming order replaces the stored one, so values held only on the stored
                // copy are moved onto it first.
                order.isShowingSuggestDialog = orders[i].isShowingSuggestDialog
                copyLocalization(orders[i], order)
                if (checkCompletedOrder(orders[i], order)) {
                    needUpdateBonus = true
                }
                orders[i] = order
                break
            }
        }

        // A new order is added only while it is active; a completed or canceled order that was
        // never stored is dropped.
        if (!find && order.status != Status.COMPLETED && order.status != Status.CANCELED) {
            orders.add(order)
        }

        if (needUpdateBonus) {
            updatePromotionCodes()
        }
        OrderForegroundService.updateState(App.instance)
        pref.edit().putString(KEY_ORDER, gson.toJson(orders)).apply()
    }

    private fun copyLocalization(old: Order, order: Order) {
        // Copies only when the new order has no localized address and the old one has one;
        // waypoint names are matched by relationId, and waypoints with no match keep their own
        // name.
        val addressLoc = order.addressLoc
        if (addressLoc.isNullOrEmpty() && !old.addressLoc.isNullOrEmpty()) {
            order.addressLoc = old.addressLoc
            for (point in old.waypoints) {
                order.waypoints.find { it.relationId == point.relationId }?.let {
                    it.name = point.name
                }
            }
        }
    }

    @JvmStatic
    fun saveOrder(orders: List<Order>) {
        val list = orders.toMutableList()
        val storageOrders = getOrders().toMutableList()
        var needUpdateBonus = false
        for (i in storageOrders.indices) {
            val storageOrder = storageOrders[i]
            val updateOrder = list.find { it.id == storageOrder.id }
            if (updateOrder == null) {
                // Old order that not in update list, need refresh it status
                if (storageOrder.status != Status.COMPLETED && storageOrder.status != Status.CANCELED) {
                    // Only still-active orders are flagged, since completed or canceled ones need
                    // no refresh.
                    storageOrder.isNeedUpdate = true
                }
            } else {
                // The flag is set at most once, so promotion codes are refreshed once per call
                // even when several orders complete.
                if (checkCompletedOrder(storageOrder, updateOrder) && !needUpdateBonus) {
                    needUpdateBonus = true
                }
                val addressLoc = updateOrder.addressLoc
                if (addressLoc.isNullOrEmpty()) {
                    copyLocalization(storageOrder, updateOrder)
                }
                // The arrive duration and the suggest-dialog flag always come from the stored
                // copy.
                updateOrder.driverArriveDuration = storageOrder.driverArriveDuration
                updateOrder.isShowingSuggestDialog = storageOrder.isShowingSuggestDialog
                storageOrders[i] = updateOrder
                // Matched orders are removed so that only new ones remain for addAll below.
                list.remove(updateOrder)
            }
        }

        if (needUpdateBonus) {
            updatePromotionCodes()
        }

        storageOrders.addAll(list)
        pref.edit().putString(KEY_ORDER, gson.toJson(storageOrders)).apply()
        // An empty incoming list also clears LocationPref orders, while the stored orders stay and
        // are only flagged for update.
        if (orders.isEmpty()) {
            LocationPref.clearOrders()
        }
    }

    private fun checkCompletedOrder(oldOrder: Order, newOrder: Order): Boolean {
        // Returns true only on the transition into COMPLETED and logs an event as a side effect. A
        // missing receipt logs amount 0.0 and payment_method "null", because toString on a null
        // value yields that text.
        return if (oldOrder.status != Status.COMPLETED && newOrder.status == Status.COMPLETED) {
            val amount = newOrder.trip?.receipt?.amount ?: 0.0
            val paymentType = newOrder.trip?.receipt?.paymentType
            val params = Bundle().apply {
                putString("payment_method",paymentType.toString())
                putDouble("amount", amount)
            }
            App.analytics().logEvent("completed_request",params)
            true
        } else false
    }

    @JvmStatic
    fun removeOrder(id: String) {
        // Stops at the first matching id. The notification gets a copy marked CANCELED before the
        // order is removed, and nothing is written if no id matches.
        val orders = getOrders()
        for (i in orders.indices) {
            if (orders[i].id == id) {
                OrderNotification.checkOrder(
                    App.instance,
                    orders[i].copy(status = Status.CANCELED)
                )
                orders.removeAt(i)
                pref.edit().putString(KEY_ORDER, gson.toJson(orders)).apply()
                return
            }
        }
    }

    @JvmStatic
    fun getOrders(): ArrayList<Order> {
        // Each call parses a fresh mutable list, so changes are lost unless written back. A
        // missing or blank value parses to null and becomes an empty list.
        return gson.fromJson(
            pref.getString(KEY_ORDER, ""),
            object : TypeToken<ArrayList<Order>>() {}.type
        ) ?: arrayListOf()
    }

    @JvmStatic
    fun getOrder(id: String): Order? {
        return getOrders().firstOrNull { it.id == id }
    }

    @JvmStatic
    fun savePhone(phone: String) {
        pref.edit().putString(KEY_PHONE, phone).apply()
    }

    @JvmStatic
    fun getPhone(): String = pref.getString(KEY_PHONE, "")!!


    @JvmStatic
    fun savePaymentWay(payment: PaymentWay) {
        // BONUS is never written to preferences. Any other way is stored and triggers automatic
        // promotion code selection.
        if (payment == PaymentWay.BONUS) {
            isBonusEnabled = true
        } else {
            isBonusEnabled = false
            pref.edit().putString(KEY_PAYMENT, gson.toJson(payment)).apply()
            PromotionCodePreferences.selectAutoPromotionCode()
        }
    }

    @JvmStatic
    fun disableBonus() {
        isBonusEnabled = false
    }

    @JvmStatic
    fun getPaymentWay(): PaymentWay {
        return if (isBonusEnabled) {
            PaymentWay.BONUS
        } else {
            val payment = pref.getString(KEY_PAYMENT, "")
            Log.d("TAG", payment.toString())
            // With nothing stored, or after BONUS was the last choice in a previous process, the
            // default is CASH.
            if (payment.isNullOrEmpty()) PaymentWay.CASH
            else gson.fromJson(payment, PaymentWay::class.java)
        }
    }

    @JvmStatic
    fun savePaymentMethod(paymentMethod: PaymentMethod) {
        pref.edit().putString(KEY_SELECTED_PAYMENT, gson.toJson(paymentMethod)).apply()
    }

    @JvmStatic
    fun getPaymentMethod(): PaymentMethod? {
        val json = pref.getString(KEY_SELECTED_PAYMENT, "")
        // An empty stored value means that no method has been selected.
        return if (json!!.isEmpty()) null else gson.fromJson(json, PaymentMethod::class.java)
    }

    @JvmStatic
    fun saveBonus(bonus: Double) {
        // Stored as a Float, so the Double loses precision on the round trip.
        pref.edit().putFloat(KEY_BONUS, bonus.toFloat()).apply()
    }

    @JvmStatic
    fun getBonus(): Float {
        return pref.getFloat(KEY_BONUS, 0F)
    }

    @JvmStatic
    fun savePaymentsMethods(paymentMethods: List<PaymentMethod>) {
        pref.edit().putString(KEY_PAYMENT_METHODS, gson.toJson(paymentMethods)).apply()
    }

    @JvmStatic
    fun getPaymentsMethods(): List<PaymentMethod> {
        // Same fallback as getOrders: an absent value yields an empty list.
        return gson.fromJson(
            pref.getString(KEY_PAYMENT_METHODS, ""),
            object : TypeToken<ArrayList<PaymentMethod>>() {}.type
        ) ?: arrayListOf()
    }

    @JvmStatic
    fun saveUserId(id: String) {
        pref.edit().putString(KEY_USER_ID, id).apply()
    }

    @JvmStatic
    fun getUserId(): String = pref.getString(KEY_USER_ID, "")!!

    @JvmStatic
    fun clearUserData() {
        savePhone("")
        saveUserId("")
        pref.edit().putString(KEY_ORDER, "").apply()
        PromotionCodePreferences.clearAll()
    }

    fun removeOtherServiceOrders(service: TaxiService) {
        // Keeps only orders whose service id matches the given service.
        val orders = getOrders().filter { it.taxiService.id == service.id }
        pref.edit().putString(KEY_ORDER, gson.toJson(orders)).apply()
    }

    fun saveShowOrderSuggest(orderId: String) {
        val orders = getOrders()
        // An unknown id changes nothing, but the list is still rewritten.
        orders.firstOrNull { it.id == orderId }?.isShowingSuggestDialog = true
        pref.edit().putString(KEY_ORDER, gson.toJson(orders)).apply()
    }

    private fun updatePromotionCodes() {
        // On success, the returned promotion codes drive automatic selection; the empty error
        // callback ignores failures.
        val interactor = DefaultUserAccountInteractor()
        interactor.getUserAccount({ _, promotionCodes ->
            PromotionCodePreferences.selectAutoPromotionCode(promotionCodes)
        }, {})
    }
}
