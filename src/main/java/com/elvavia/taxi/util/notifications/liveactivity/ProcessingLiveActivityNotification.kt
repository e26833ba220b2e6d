/*
 * Builds a live-activity notification for a ride that is either under way or in a paid pause, and
 * keeps it refreshed. show() starts several Rx subscriptions held in the inherited disposables: an
 * address translation, two one-second tickers and a car-to-destination duration fetch. Each of
 * these callbacks calls the base show(). The layout builders read the mutable fields time,
 * translatedAddress and percent, which those subscriptions write from their callbacks. The Order
 * constructor derives the waiting flag, destination and paid-pause start from the order.
 */
package com.elvavia.taxi.util.notifications.liveactivity

import android.graphics.Color
import android.widget.RemoteViews

import com.elvavia.taxi.R
import com.elvavia.taxi.model.Location
import com.elvavia.taxi.model.Status
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.model.order.WayPoint
import com.elvavia.taxi.util.DateUtil
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.TimeFormatHelper
import com.elvavia.taxi.util.toLocalDateFormat

import io.reactivex.Flowable

import java.util.Calendar
import java.util.concurrent.TimeUnit

class ProcessingLiveActivityNotification : AbstractLiveActivityNotification {

    /**
     * Epoch millis when paid downtime began, or 0 when unknown. It is subtracted from the locally
     * corrected current time to show elapsed waiting.
     */
    private val startPaidTime: Long
    private val isWaiting: Boolean
    private val endPointLocation: Location
    private val liveActivityProgress: LiveActivityProgress
    /**
     * Estimated arrival clock as "HH:mm". It stays empty while waiting or until the first duration
     * result arrives, and an empty value renders as blank text.
     */
    private var time: String = ""
    private var addressTranslate: LiveActivityAddressTranslate
    /**
     * Starts as the raw waypoint name (null when there is no waypoint) and is replaced once
     * translation emits.
     */
    private var translatedAddress: String?
    private var percent: Int = 0

    constructor(startPaidTime: Long, isWaiting: Boolean, address: WayPoint?, endPointLocation: Location, requestId: String) : super(requestId) {
        this.startPaidTime = startPaidTime
        this.isWaiting = isWaiting
        this.endPointLocation = endPointLocation
        liveActivityProgress = LiveActivityProgress(requestId, R.id.pgTrip, R.id.ivThumb)
        addressTranslate = LiveActivityAddressTranslate(address)
        translatedAddress = address?.name
    }

    /**
     * isWaiting is true only for PAUSED. The destination is the last waypoint, falling back to
     * Location(0.0, 0.0) when the list is empty.
     */
    constructor(order: Order) : this(
        provideStartPaidTime(order),
        order.status == Status.PAUSED,
        order.waypoints.lastOrNull(),
        order.waypoints.lastOrNull()?.location ?: Location(0.0, 0.0),
        order.id
    )

    override fun show() {
        disposables.add(
            addressTranslate.translate()
                .subscribe(
                    {
                        translatedAddress = it
                    },
                    {
                        //NOP
                    },
                    {
                        // Runs only when translation completes. On error nothing is shown from
                        // here, but the tickers below still refresh with the untranslated name.
                        super.show()
                    }
                )
        )
        // Starts at once and ticks every second, so elapsed waiting time in the layouts advances
        // each second.
        disposables.add(
            Flowable.interval(0, 1, TimeUnit.SECONDS)
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe(
                    {
                        super.show()
                    },
                    {
                        //NOP
                    }
                )
        )
        val dynamicPushEnabled = TaxiServicePreference.dynamicPushEnabled
        // The duration is only needed for the arrival time (not waiting) or for live progress
        // (dynamic push on).
        if (!isWaiting || dynamicPushEnabled) {
            disposables.add(
                liveActivityProgress.fetchDurationFromCarToPoint(endPointLocation)
                    .retryWhen { errors -> errors.delay(1, TimeUnit.MINUTES) }
                    .subscribe(
                        {
                            if (!isWaiting) {
                                val calendar = Calendar.getInstance()
                                // For example, at 14:05 a timeSeconds of 600 gives "14:15".
                                calendar.add(Calendar.SECOND, it.timeSeconds)
                                time = calendar.timeInMillis.toLocalDateFormat("HH:mm")
                            }
                            if (dynamicPushEnabled) {
                                percent = it.percent
                            }
                            super.show()
                        },
                        {
                            //NOP
                        }
                    ))
        }
        if (!dynamicPushEnabled) {
            // Without dynamic push the progress bar is fixed at the midpoint and shown
            // immediately.
            percent = 50
            super.show()
        }

        // Second ticker, first emitting after a one-second delay and then every second.
        disposables.add(
            Flowable.interval(1, TimeUnit.SECONDS)
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe(
                    {
                        super.show()
                    },
                    {
                        //NOP
                    }
                )
        )
    }

    override fun createCollapsedLayout(packageName: String): RemoteViews {
        val collapsedView = RemoteViews(packageName, R.layout.live_activity_notification_processing_collapsed)
        // Red while waiting in a paid pause, amber while driving.
        val color = when(isWaiting){
            true -> "#DB4437"
            else -> "#F59D0B"
        }
        collapsedView.setTextViewText(R.id.tvStatus, context.getString(if (isWaiting) R.string.its_paid_plain_text else R.string.in_way))
        // Waiting shows elapsed time, for example now minus start = 90000 ms passed to the
        // formatter. Driving shows "~ " plus the arrival clock, or nothing before the first
        // estimate.
        collapsedView.setTextViewText(R.id.tvTime, if (isWaiting) TimeFormatHelper.formatTimeToString(DateUtil.fixLocalTime(System.currentTimeMillis()) - startPaidTime) else if (this.time.isEmpty()) "" else "~ $time")
        collapsedView.setTextColor(R.id.tvTime, Color.parseColor(color))
        liveActivityProgress.applyToCollapsedState(collapsedView, percent)
        return collapsedView
    }

    override fun createExpandedLayout(packageName: String): RemoteViews {
        val expandedView = RemoteViews(packageName, R.layout.live_activity_notification_processing_expanded)
        val color = when(isWaiting){
            true -> "#DB4437"
            else -> "#F59D0B"
        }
        expandedView.setTextViewText(R.id.tvTitle, context.getString(R.string.in_way))
        expandedView.setTextViewText(R.id.tvTime, if (isWaiting) TimeFormatHelper.formatTimeToString(DateUtil.fixLocalTime(System.currentTimeMillis()) - startPaidTime) else if (this.time.isEmpty()) "" else "~ $time")
        expandedView.setTextColor(R.id.tvTime, Color.parseColor(color))
        // Expanded view labels the time as paid waiting or arrival time, while the title always
        // reads in-way.
        expandedView.setTextViewText(R.id.tvStatus, context.getString(if (isWaiting) R.string.its_paid_plain else R.string.arrival_time))
        expandedView.setTextViewText(R.id.tvAddress, translatedAddress)
        liveActivityProgress.applyToExpandedState(expandedView, percent)
        return expandedView
    }

    override fun createTitle(): String {
        return context.getString(R.string.in_way)
    }

    companion object {
        private fun provideStartPaidTime(order: Order): Long {
            // IN_PROGRESS returns 0 without reading the trip. A missing trip or an empty
            // paidDownTimeStart also yields 0.
            if (order.status == Status.IN_PROGRESS) return 0
            return order.trip?.let {
                if (it.paidDownTimeStart.isNullOrEmpty()) 0 else DateUtil.formatISO8061ToLong(it.paidDownTimeStart!!)
            } ?: 0
        }
    }
}
