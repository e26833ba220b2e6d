/*
 * Keeps the unread and read notification lists for the current taxi service. The lists are fetched
 * through StartService and persisted through StorageProperty delegates. loadUnreadNotifications
 * fills the unread list, leaving out items already marked read here, and then fires any callback
 * that unreadCount or getImportantNotification registered while no data was loaded. read and
 * readAll remove items from the unread list, and getNotifications pages through all notifications.
 * A page item is flagged as read when its id is absent from the unread list.
 */
package com.elvavia.taxi.api.data

import android.util.Log
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.api.retrofit.service.StartService
import com.elvavia.taxi.model.AppNotification
import com.elvavia.taxi.model.NotificationDto
import com.elvavia.taxi.util.DateUtil
import com.elvavia.taxi.util.Logger
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.StorageProperty
import com.elvavia.taxi.util.TaxiServicePreference
import io.reactivex.Flowable
import io.reactivex.Single

class NotificationStorage private constructor() {

    companion object {
        /**
         * Created lazily on the first getInstance call.
         */
        private var instance: NotificationStorage? = null
        fun getInstance(): NotificationStorage {
            if (instance == null) {
                instance = NotificationStorage()
            }
            return instance!!
        }
    }

    private val apiService = UniversalServices.createStartService()
    private val orderService: OrderService = UniversalServices.createRetrofitService(OrderService::class.java)
    /**
     * Decides whether the callback getters answer at once or wait for the next load. It is reset
     * at the start of every load.
     */
    private var isUnreadNotificationsLoaded = false

    private val startService: StartService = UniversalServices.createStartService()
    private var unreadNotifications: List<AppNotification> by StorageProperty(emptyList<AppNotification>())
    private var readNotifications: List<AppNotification> by StorageProperty(emptyList<AppNotification>())

    /**
     * Pending one-shot callbacks. A new registration overwrites the previous one, so only the
     * latest waits.
     */
    private var onImportantNotification: ((notification: AppNotification?) -> Unit)? = null
    private var onUnreadCount: ((count: Int) -> Unit)? = null

    fun loadUnreadNotifications(): Flowable<List<NotificationDto>> {
        isUnreadNotificationsLoaded = false
        // With no taxi service selected, this returns an empty Flowable and the flag stays false,
        // so callbacks registered later keep waiting.
        val sp = TaxiServicePreference.getTaxiService() ?: return Flowable.empty()
        return startService.getUnreadNotifications(sp.id, "both,android")
                .compose(Rx2Utils.runFlowableInBackground())
                .doOnNext {
                    if (it == null) {
                        return@doOnNext
                    }
                    isUnreadNotificationsLoaded = true
                    // Server items already in readNotifications are dropped. For example, if the
                    // server returns ids a and b and b was read locally, only a stays unread.
                    unreadNotifications = it.map(NotificationDto::toModel)
                        .filter { !readNotifications.any { n -> n.id == it.id } }
                        .toList()

                    // findLast gives the last important item in list order, or null when there is
                    // none.
                    onImportantNotification?.invoke(unreadNotifications.findLast { it.important })
                    Log.d("NotificationStorage", "unread size " + it)
                    onUnreadCount?.invoke(unreadNotifications.size)

                    // Clearing the callbacks makes each registration fire at most once. The error
                    // path clears them without calling them.
                    onImportantNotification = null
                    onUnreadCount = null
                }
                .doOnError {
                    Logger.log(this, it, "loadUnreadNotifications")
                    onImportantNotification = null
                    onUnreadCount = null
                }
    }

    fun getNotifications(page: Int): Flowable<List<AppNotification>> {
        // Only a guard; loadNotifications relies on it for its non-null assertion.
        TaxiServicePreference.getTaxiService()?.id ?: return Flowable.empty()
        return loadNotifications(page)
    }

    private fun loadNotifications(page: Int): Flowable<List<AppNotification>> {
        val sp = TaxiServicePreference.getTaxiService()!!
        return startService.getNotifications(sp.id, page, "both,android", 10)
            .map { it.map(NotificationDto::toModel).map { it.apply { isRead = unreadNotifications.none { n -> n.id == id } } }.toList() }
            .doOnError { Logger.log(this, it, "loadNotifications") }
    }

    fun readAll() {
        // The local list is cleared before the server call completes, so the count drops to zero
        // even if the request fails.
        unreadNotifications = emptyList()
        Log.d("NotificationStorage", "readAll " + unreadNotifications.size)
        startService.readNotifications()
            .compose(Rx2Utils.runCompletableInBackground())
            .subscribe({
                readNotifications = emptyList()
            }, {
                Logger.log(this, it, "readAll")
            })
    }

    fun read(notification: AppNotification) {
        // Entries whose ttl has passed are pruned before the new one is appended, which keeps the
        // read list from growing without limit.
        readNotifications = readNotifications.filter { DateUtil.formatISO8061ToLong(it.ttl) > System.currentTimeMillis() }
            .toMutableList()
            .apply { add(notification) }
        unreadNotifications = unreadNotifications.filter { it.id != notification.id }
    }

    fun unreadCount(callback: (count: Int) -> Unit) {
        if (isUnreadNotificationsLoaded) {
            Log.d("NotificationStorage", "isUnreadNotificationsLoaded " + unreadNotifications.size)
            // Already loaded, so the callback runs synchronously on the caller's thread.
            callback(unreadNotifications.size)
        } else {
            onUnreadCount = callback
        }
    }

    fun getImportantNotification(callback: (notification: AppNotification?) -> Unit) {
        if (isUnreadNotificationsLoaded) {
            callback(unreadNotifications.findLast { it.important })
        } else {
            onImportantNotification = callback
        }
    }

    fun getNotification(id: String): Single<AppNotification> {
        // A cached unread item is returned directly; otherwise the notification is fetched from
        // the server by id.
        val notification = unreadNotifications.firstOrNull { it.id == id }
        return if (notification != null) {
            Single.just(notification)
        } else startService.getNotification(id)
            .map(NotificationDto::toModel)
    }
}
