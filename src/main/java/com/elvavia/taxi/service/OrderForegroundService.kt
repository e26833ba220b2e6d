/*
 * Keeps the app running as a foreground service while any stored order has an active status, and
 * ties several background jobs to that lifetime. updateState reads the stored orders and starts or
 * stops the service. onCreate posts the ongoing notification and registers the socket broadcast
 * receiver. It then shows debounced live-activity notifications, connects the socket whenever a
 * token is published, and sends each location fix to the chat of every location-enabled order.
 * onDestroy releases these jobs, and byte messages from the receiver go out through the socket
 * manager.
 */
package com.elvavia.taxi.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.IBinder

import com.elvavia.taxi.R
import com.elvavia.taxi.extension.setColorRes
import com.elvavia.taxi.features.chat.dto.ChatEnvelopeDTO
import com.elvavia.taxi.features.chat.interactor.ChatInteractor
import com.elvavia.taxi.features.chat.interactor.DefaultChatInteractor
import com.elvavia.taxi.model.Status
import com.elvavia.taxi.receiver.SocketBroadcastReceiver
import com.elvavia.taxi.ui.activity.MainOrderActivity
import com.elvavia.taxi.util.LocationPref
import com.elvavia.taxi.util.UserSettingsPref
import com.elvavia.taxi.util.errorhandler.CompositeErrorHandler
import com.elvavia.taxi.util.errorhandler.LogErrorHandler
import com.elvavia.taxi.util.errorhandler.SocketErrorHandler
import com.elvavia.taxi.util.location.DefaultLocationManager
import com.elvavia.taxi.util.notifications.liveactivity.EvaluateLiveActivityNotification
import com.elvavia.taxi.util.notifications.liveactivity.LiveActivityNotification
import com.elvavia.taxi.util.notifications.liveactivity.LiveActivityProvider
import com.elvavia.taxi.util.socket.DefaultSocketManager
import com.elvavia.taxi.util.socket.SocketManager
import com.elvavia.taxi.util.socket.SocketPreferences

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * Implements the receiver callback, so byte messages broadcast to it are written to this service's
 * socket.
 */
class OrderForegroundService : Service(), SocketBroadcastReceiver.Callback {
    private val disposables = CompositeDisposable()
    /**
     * Holds only the work of the live notification now shown; it is cleared before each new
     * notification and in onDestroy.
     */
    private val liveNotificationDisposables = CompositeDisposable()
    /**
     * Built on first use, which in onCreate is either the token subscription or setErrorHandler.
     */
    private val socketManager: SocketManager by lazy {
        DefaultSocketManager()
    }
    private val socketReceiver = SocketBroadcastReceiver(this)
    override fun onBind(intent: Intent?): IBinder? = null
    private val locationManager: DefaultLocationManager by lazy { DefaultLocationManager(applicationContext) }
    private val chatInteractor: ChatInteractor = DefaultChatInteractor()

    companion object {
        private const val CHANNEL_ID = "order-foreground-channel-id"
        private const val NOTIFICATION_ID = 6747

        // Starts the service when at least one order has a status outside NO_CAR, PROCESSING,
        // CANCELED and COMPLETED, and stops it otherwise, including when there are no orders. For
        // example, one CANCELED order plus one order in any other status starts it.
        fun updateState(context: Context) {
            val orders = UserSettingsPref.getOrders()

            var hasProcessingOrder = false

            // The service keeps running while any order is outside these statuses
            for (order in orders) {
                if (order.status !in setOf(
                        Status.NO_CAR, Status.PROCESSING,
                        Status.CANCELED, Status.COMPLETED
                    )
                ) {
                    hasProcessingOrder = true
                    // Breaking on the first active order stops a later finished order from
                    // resetting the result to false.
                    break
                } else {
                    hasProcessingOrder = false
                }
            }

            if (hasProcessingOrder) {
                // Calling startService on a running service does not create a second instance;
                // onCreate runs only once per lifetime.
                context.startService(Intent(context, OrderForegroundService::class.java))
            } else {
                context.stopService(Intent(context, OrderForegroundService::class.java))
            }
        }
    }

    override fun onCreate() {
        super.onCreate()

        startForeground()

        socketReceiver.register(this)

        // Debounce passes an item only if no other item follows within three seconds. For example,
        // three requests one second apart show only the last one, three seconds after it arrives.
        // Evaluate notifications still clear the previous one but are never shown here.
        disposables.add(
            LiveActivityProvider.observer
                .subscribeOn(Schedulers.io())
                .debounce(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { notification ->
                        // We need to clear any other previous notifications
                        // on every new one show request
                        liveNotificationDisposables.clear()

                        // Show live notifications on main thread for real
                        if (notification !is EvaluateLiveActivityNotification) {
                            notification.show()
                            // The disposable is kept so the next notification or onDestroy can
                            // stop this one's work.
                            liveNotificationDisposables.add(notification.disposable())
                        }
                    },
                    {
                        // Errors are ignored
                    }
                )
        )

        // Connects the socket again with each token the preferences publish; the subscription is
        // disposed along with the others in onDestroy.
        disposables.add(
            SocketPreferences.subscribeToken {
                socketManager.connect(it)
            }
        )

        socketManager.setErrorHandler(CompositeErrorHandler(
            LogErrorHandler("SocketService", true),
            SocketErrorHandler()
        ))

        // For each location fix, looks up the chat of every location-enabled order and sends the
        // position as a location message; a chat id of zero skips the send.
        locationManager.setOnLocationUpdateListener { location ->
            LocationPref.getOrdersEnabled().forEach { order ->
                chatInteractor.getChatId(order.id) { chatId ->
                    if (chatId != 0L) {
                        val chatEnvelopeDTO = ChatEnvelopeDTO.newLocation(chatId, order.id, location)
                        chatInteractor.sendMessage(chatEnvelopeDTO)
                    }
                }
            }
        }

        locationManager.requestLocationUpdates()
    }

    /**
     * Builds the ongoing notification that opens MainOrderActivity on the current order, and uses
     * it to put the service in the foreground.
     */
    private fun startForeground() {
        val notificationIntent = Intent(this, MainOrderActivity::class.java).apply {
            putExtra("extra_open_current_order", true)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras; FLAG_IMMUTABLE stops other apps from filling in the intent.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, notificationIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val notificationBuilder = Notification.Builder(applicationContext)
            .setContentTitle(getString(R.string.return_to_app))
            .setContentText(getString(R.string.tap_to_open_taxi_838))
            .setColorRes(R.color.notificationSmallIconBackground)
            .setSmallIcon(R.drawable.ic_notification_small_icon)
            .setContentIntent(pendingIntent)
            .setAutoCancel(false)
            .setOngoing(true)
            .setPriority(Notification.PRIORITY_MAX)
            .setOnlyAlertOnce(true)
            .setWhen(System.currentTimeMillis())

        // Notification channels exist from Android O on; creating a channel that already exists
        // does not change its importance, so this can run on every start.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager

            notificationManager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    getString(R.string.active_order),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            )

            notificationBuilder.setChannelId(CHANNEL_ID)
        }
        // Any exception from startForeground is caught, so onCreate still goes on with the rest of
        // its setup.
        runCatching {
            // From Android Q on, the location type is passed, matching the location updates this
            // service requests.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                startForeground(
                    NOTIFICATION_ID,
                    notificationBuilder.build(),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
                )
            } else {
                startForeground(NOTIFICATION_ID, notificationBuilder.build())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()

        // Live notifications are hidden for every order not COMPLETED; those for completed orders
        // stay.
        UserSettingsPref.getOrders().forEach { order ->
            if (order.status != Status.COMPLETED) {
                LiveActivityNotification.hide(order.id)
            }
        }

        liveNotificationDisposables.clear()

        socketManager.close()
        locationManager.close()

        socketReceiver.unregister(this)

        // Passing true also removes the ongoing notification.
        stopForeground(true)
    }

    /**
     * Called by the socket receiver; forwards the bytes to this service's socket.
     */
    override fun sendByteMessage(message: ByteArray) {
        socketManager.sendByteMessage(message)
    }
}
