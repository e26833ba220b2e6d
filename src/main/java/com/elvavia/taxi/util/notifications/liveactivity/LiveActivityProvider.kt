/*
 * Gathers live-activity notifications into one stream that subscribers read through observer.
 * Callers pass either a ready notification or an order, whose status picks the notification type;
 * every notification that passes the preference check is pushed into a BehaviorSubject. Orders can
 * first refresh the foreground service, and a completed order gets the rating notification only
 * once per id, tracked in a persisted list.
 */
package com.elvavia.taxi.util.notifications.liveactivity

import com.elvavia.taxi.App
import com.elvavia.taxi.model.Status
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.service.OrderForegroundService
import com.elvavia.taxi.util.StorageProperty
import com.elvavia.taxi.util.TaxiServicePreference
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

object LiveActivityProvider {
    fun update(notification: LiveActivityNotification) {
        // With the preference off nothing is emitted, so subscribers keep seeing the last
        // notification.
        if (!TaxiServicePreference.dynamicPushNotificationEnabled) return
        subject.onNext(notification)
    }

    /**
     * Ids of the most recent completed orders that got a rating notification, oldest first, kept
     * to at most five.
     */
    private var shownEvaluateNotificationIds by StorageProperty(listOf<String>())

    fun update(order: Order, startService: Boolean = true) {
        val context = App.instance

        if (startService) {
            OrderForegroundService.updateState(context)
        }

        update(
            when (order.status) {
                Status.SEARCHING, Status.CHANGE_CAR -> CarSearchLiveActivityNotification(order)
                Status.ACCEPTED -> AcceptedLiveActivityNotification(order)
                Status.WAITING, Status.WAITING_PAUSED -> WaitingLiveActivityNotification(order)
                Status.IN_PROGRESS, Status.PAUSED -> ProcessingLiveActivityNotification(order)
                Status.COMPLETED -> {
                    shownEvaluateNotificationIds.toMutableList().let {
                        if (!it.contains(order.id)) {
                            // Dropping the oldest until fewer than five remain, then appending,
                            // caps the list: with five ids stored, one is removed and the new id
                            // makes five again.
                            while (it.size >= 5) {
                                it.removeFirst()
                            }
                            shownEvaluateNotificationIds = it + order.id
                            EvaluateLiveActivityNotification(order).also {
                                it.show()
                            }
                        } else {
                            // A completed order seen again is emitted as a hide notification
                            // without calling show.
                            HideLiveActivityNotification(order)
                        }
                    }
                }
                Status.NO_CAR, Status.PROCESSING, Status.CANCELED -> HideLiveActivityNotification(order).also {
                    it.show()
                }
            }
        )
    }

    /**
     * A BehaviorSubject replays the latest notification to each new subscriber, so a late observer
     * still gets the current state.
     */
    private val subject = BehaviorSubject.create<LiveActivityNotification>()
    val observer: Observable<LiveActivityNotification> = subject
}
