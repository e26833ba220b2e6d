package com.elvavia.taxi.util.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.elvavia.taxi.App
import com.elvavia.taxi.R
import com.elvavia.taxi.model.Status
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.service.FcmService
import com.elvavia.taxi.ui.activity.MainOrderActivity
import com.elvavia.taxi.ui.activity.SmsOrCallActivity
import com.elvavia.taxi.ui.activity.chat.ChatActivity
import com.elvavia.taxi.ui.activity.isAppInForeground
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref

/**
 * One status notification per active order, posted while the app is in the background and dynamic
 * push notifications are on. It is removed when the order ends and when the app comes to the
 * foreground.
 */
object OrderNotification {
    private const val NOTIFICATION_TAG = "OrderNotification"

    /**
     * Posts or replaces the order's notification for its current status. Statuses without one
     * (processing, cab not found, canceled, completed) remove it.
     */
    fun checkOrder(context: Context, order: Order) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val title = when (order.status) {
            Status.SEARCHING, Status.CHANGE_CAR -> R.string.we_select_drivers
            Status.ACCEPTED -> R.string.driver_on_the_way
            Status.WAITING, Status.WAITING_PAUSED -> R.string.cab_has_come
            Status.IN_PROGRESS, Status.PAUSED -> R.string.in_way
            else -> {
                notificationManager.cancel(NOTIFICATION_TAG, order.id.hashCode())
                return
            }
        }
        if (!TaxiServicePreference.dynamicPushNotificationEnabled || context.isAppInForeground()) return

        val requestCode = order.id.hashCode()
        val openIntent = Intent(context, MainOrderActivity::class.java)
            // The action keeps the intents of different orders apart.
            .setAction(order.id)
            .putExtra(MainOrderActivity.EXTRA_ORDER_ID, order.id)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        val builder = NotificationCompat.Builder(context, FcmService.CHANNEL_ID)
            .setContentTitle(context.getString(title))
            .setColor(ContextCompat.getColor(context, R.color.notificationSmallIconBackground))
            .setSmallIcon(R.drawable.ic_notification_small_icon)
            .setContentIntent(newActivityIntent(context, requestCode, openIntent))
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setWhen(System.currentTimeMillis())

        val trip = order.trip
        if (trip != null) {
            builder.setContentText(
                listOfNotNull(trip.model, trip.color, trip.number).filter { it.isNotEmpty() }.joinToString(" ")
            )
            if (TaxiServicePreference.chatAllowed) {
                val chatIntent = ChatActivity.newIntent(
                    context, order.id, trip.driverId.orEmpty(), trip.driverName.orEmpty(), trip.deaf == true
                )
                builder.addAction(0, context.getString(R.string.chat), newActivityIntent(context, requestCode, chatIntent))
            }
            // As on the waiting live activity: a deaf driver gets an SMS button instead of a call
            // button.
            val phone = trip.phone.orEmpty()
            if (phone.isNotEmpty()) {
                val isSms = trip.deaf == true
                builder.addAction(
                    0,
                    context.getString(if (isSms) R.string.send_sms else R.string.call_text),
                    newActivityIntent(
                        context,
                        requestCode,
                        SmsOrCallActivity.newIntent(context, phone, isSms).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                )
            }
        }

        // Creating an existing channel again keeps its settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(FcmService.CHANNEL_ID, FcmService.CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
            )
        }
        notificationManager.notify(NOTIFICATION_TAG, requestCode, builder.build())
    }

    /**
     * Removes the notifications of all stored orders; those of removed orders went when they were
     * removed.
     */
    fun hideAll() {
        val notificationManager = App.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        UserSettingsPref.getOrders().forEach {
            notificationManager.cancel(NOTIFICATION_TAG, it.id.hashCode())
        }
    }

    private fun newActivityIntent(context: Context, requestCode: Int, intent: Intent): PendingIntent =
        PendingIntent.getActivity(
            context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
}
