/*
 * Shows an ongoing notification for a taxi that has arrived: car details, chat, call and SMS
 * buttons, and either a countdown of free waiting or a running count of paid waiting. The
 * order-based constructor derives the starting time value and the free flag from the trip through
 * the companion helpers. show() then re-renders once per second on a background Flowable. Both
 * layouts read the shared mutable time field, so they switch state together. The subscription goes
 * into the base class's disposables.
 */
package com.elvavia.taxi.util.notifications.liveactivity

import android.graphics.Color
import android.view.View
import android.widget.RemoteViews

import com.elvavia.taxi.R
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.util.DateUtil
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.TimeFormatHelper

import io.reactivex.Flowable

import java.util.concurrent.TimeUnit

/**
 * While waiting is free, time holds the remaining free milliseconds; once paid waiting has begun,
 * it holds the paid-start timestamp instead.
 */
class WaitingLiveActivityNotification(
    private var time: Long,
    private val isTimeFree: Boolean,
    private val carNumber: String,
    private val carModel: String,
    private val carColor: String,
    private val showChat: Boolean,
    private val showCall: Boolean,
    private val showSms: Boolean,
    requestId: String
) : AbstractLiveActivityNotification(requestId) {

    /**
     * With a null trip, both deaf comparisons are false, so call and SMS are hidden. Otherwise
     * exactly one of the two is shown.
     */
    constructor(order: Order) : this(
        provideTime(order),
        provideIsTimeFree(order),
        order.trip?.number ?: "",
        order.trip?.model ?: "",
        order.trip?.color ?: "",
        TaxiServicePreference.chatAllowed,
        order.trip?.deaf == false,
        order.trip?.deaf == true,
        order.id
    )

    /**
     * These initializers run after the constructor parameters, so both capture the initial time.
     * startTime is read only as the paid-start timestamp.
     */
    private val startTime = time
    /**
     * endTime matters only in the free case. For example, a time of 90_000 gives an end 90 s away,
     * and after 30 ticks time is about 60_000.
     */
    private val endTime = System.currentTimeMillis() + time

    override fun show() {
        // An initial delay of 0 renders immediately. The empty error consumer makes an error end
        // the ticking without being rethrown.
        Flowable.interval(0, 1, TimeUnit.SECONDS)
            .compose(Rx2Utils.runFlowableInBackground())
            .subscribe({
                // In the paid case, time stays the fixed start timestamp, and the elapsed value is
                // computed in the layouts.
                if (isTimeFree) {
                    time = endTime - System.currentTimeMillis()
                }
                super.show()
            }, {}).also { disposables.add(it) }
    }

    override fun createTitle(): String = context.getString(R.string.cab_has_come)

    override fun createCollapsedLayout(packageName: String) = RemoteViews(
        packageName,
        R.layout.live_activity_notification_waiting_collapsed
    ).apply {
        // This is checked first so that an expired free countdown, or the 0 returned for a missing
        // trip, shows the arrival state instead of a negative timer.
        if (time <= 0) {
            setTextViewText(R.id.tvTitle, context.getString(R.string.cab_has_come))
            setTextViewText(R.id.tvNumber, carNumber)
            setTextColor(R.id.tvNumber, Color.parseColor("#F59D0B"))
        } else if (isTimeFree) {
            setTextViewText(R.id.tvTitle, context.getString(R.string.free_wait_text))
            setTextViewText(R.id.tvNumber, TimeFormatHelper.formatTimeToString(time))
            setTextColor(R.id.tvNumber, Color.parseColor("#F59D0B"))
        } else {
            setTextViewText(R.id.tvTitle, context.getString(R.string.its_paid_plain_text))
            // Elapsed paid time is the adjusted current time minus the paid start. For example, a
            // start at T and a current time of T+125_000 gives 125 s.
            setTextViewText(
                R.id.tvNumber,
                TimeFormatHelper.formatTimeToString(DateUtil.fixLocalTime(System.currentTimeMillis()) - startTime)
            )
            setTextColor(R.id.tvNumber, Color.parseColor("#DB4437"))
        }
    }

    override fun createExpandedLayout(packageName: String) = RemoteViews(
        packageName,
        R.layout.live_activity_notification_waiting_expanded
    ).apply {
        setTextViewText(R.id.tvTitle, context.getString(R.string.cab_has_come))
        setTextViewText(R.id.tvChat, context.getString(R.string.chat))
        setTextViewText(R.id.tvCall, context.getString(R.string.call_text))
        setTextViewText(R.id.tvSms, context.getString(R.string.send_sms))
        // The timer row stays visible in the paid case, because a timestamp is positive.
        setViewVisibility(R.id.llTimer, if (time > 0) View.VISIBLE else View.GONE)
        setTextViewText(
            R.id.tvTimePrefix,
            context.getString(if (isTimeFree) R.string.free_wait else R.string.its_paid_plain)
        )
        setTextViewText(
            R.id.tvTime,
            TimeFormatHelper.formatTimeToString(
                if (isTimeFree) time else DateUtil.fixLocalTime(System.currentTimeMillis()) - startTime
            )
        )
        setTextColor(R.id.tvTime, Color.parseColor(if (isTimeFree) "#F59D0B" else "#DB4437"))
        setTextViewText(R.id.tvModelAndColor, carModel + "\n(" + carColor + ")")
        setTextViewText(R.id.tvNumber, carNumber)
        setViewVisibility(R.id.flChat, if (showChat) View.VISIBLE else View.GONE)
        setViewVisibility(R.id.flCall, if (showCall) View.VISIBLE else View.GONE)
        setViewVisibility(R.id.flSms, if (showSms) View.VISIBLE else View.GONE)
        // Each divider appears only between two visible neighbours. Since the order constructor
        // never enables both call and SMS, it never shows divider 2.
        setViewVisibility(R.id.flButtonDivider1, if (showChat && (showCall || showSms)) View.VISIBLE else View.GONE)
        setViewVisibility(R.id.flButtonDivider2, if (showCall && showSms) View.VISIBLE else View.GONE)
        // Each action carries requestId, so the receiver can tell which order was tapped.
        setOnClickPendingIntent(R.id.flChat, newPendingIntent("com.elvavia.taxi.LIVE_ACTIVITY_OPEN_CHAT", requestId))
        setOnClickPendingIntent(R.id.flCall, newPendingIntent("com.elvavia.taxi.LIVE_ACTIVITY_CALL_DRIVER", requestId))
        setOnClickPendingIntent(R.id.flSms, newPendingIntent("com.elvavia.taxi.LIVE_ACTIVITY_SEND_SMS", requestId))
    }

    companion object {

        // Start of paid waiting if it has already begun, otherwise the remaining free waiting time
        fun provideTime(order: Order): Long {
            // A missing trip yields 0, which renders the arrival state.
            val trip = order.trip ?: return 0
            val currentAtomicTime = DateUtil.fixLocalTime(System.currentTimeMillis())
            val timePaidDownTimeStart: Long =
                if (trip.paidDownTimeStart.isNullOrEmpty()) 0 else DateUtil.formatISO8061ToLong(
                    trip.paidDownTimeStart
                )
            // The paid start is used only when it is set and already past by the adjusted clock.
            // Otherwise the remaining free time is used: for example, a free finish at 10:05:00
            // and a current time of 10:03:30 gives 90_000. An empty finish gives 0.
            return if (currentAtomicTime > timePaidDownTimeStart && timePaidDownTimeStart != 0L) {
                timePaidDownTimeStart
            } else {
                val freeDownTimeFinish = trip.freeDownTimeFinish ?: ""
                if (freeDownTimeFinish.isNotEmpty()) DateUtil.fixServerTime(
                    DateUtil.formatISO8061ToLong(freeDownTimeFinish)
                ) - currentAtomicTime else 0
            }
        }

        fun provideIsTimeFree(order: Order): Boolean {
            val trip = order.trip ?: return false
            val currentAtomicTime = DateUtil.fixLocalTime(System.currentTimeMillis())
            val timePaidDownTimeStart: Long =
                if (trip.paidDownTimeStart.isNullOrEmpty()) 0 else DateUtil.formatISO8061ToLong(
                    trip.paidDownTimeStart
                )
            // This mirrors the condition in provideTime, so the flag and the meaning of time
            // always agree for the same trip and moment.
            return currentAtomicTime <= timePaidDownTimeStart || timePaidDownTimeStart == 0L
        }
    }
}
