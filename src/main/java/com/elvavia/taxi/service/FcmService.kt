/*
 * Turns Firebase Cloud Messaging pushes for the passenger app into system notifications, refreshed
 * cached orders, or events on shared observers. Chat pushes are caught in handleIntent before the
 * library handles them. Every other data message reaches onMessageReceived, which checks the
 * "action" key against a fixed sequence of cases and returns after the first one that handles it.
 * Network lookups go through Retrofit services with Rx2Utils transformers, and their results are
 * stored in UserSettingsPref and pushed to OrderProvider. Most visible alerts go through
 * showNotification, which posts on one high-importance channel under a fixed id, so each new alert
 * replaces the last.
 */
package com.elvavia.taxi.service

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import com.elvavia.taxi.OrderProvider
import com.elvavia.taxi.R
import com.elvavia.taxi.api.data.NotificationStorage
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.extension.setColorRes
import com.elvavia.taxi.features.chat.interactor.DefaultChatInteractor
import com.elvavia.taxi.interactor.SurchargeInteractor
import com.elvavia.taxi.model.AutoCallResponse
import com.elvavia.taxi.model.OverdraftRecords
import com.elvavia.taxi.model.Status
import com.elvavia.taxi.model.Tip
import com.elvavia.taxi.model.order.OrderResponse
import com.elvavia.taxi.model.surcharge.PostPayment
import com.elvavia.taxi.ui.activity.EvaluateRideAndCancelActivity
import com.elvavia.taxi.ui.activity.MainOrderActivity
import com.elvavia.taxi.ui.activity.SplashActivity
import com.elvavia.taxi.ui.activity.chat.ChatActivity
import com.elvavia.taxi.ui.activity.isAppInForeground
import com.elvavia.taxi.util.GlobalObservers
import com.elvavia.taxi.util.Logger
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.TokenPreference
import com.elvavia.taxi.util.UserSettingsPref
import com.elvavia.taxi.util.notifications.OrderNotification
import com.elvavia.taxi.util.notifications.liveactivity.LiveActivityProvider
import com.squareup.picasso.Picasso
import io.reactivex.Single

/**
 * Each field lives for one service instance; the media player is the only resource released
 * explicitly, in onDestroy.
 */
class FcmService : FirebaseMessagingService() {

    companion object {
        const val TAG = "FcmService"
        /**
         * showChatMessage and showNotification both register the channel under this id before
         * every post. Creating a channel whose id already exists does not reset the importance the
         * user chose for it.
         */
        const val CHANNEL_ID = "push_notification_838_rides_channel_id"
        const val CHANNEL_NAME = "push_notification_838_rides"
    }

    /**
     * Gson fills this holder from the JSON string in the "notification" data field. Its title and
     * body may contain the ":amount:" placeholder, which the overdraft branch replaces.
     */
    class NotificationMessage(title: String, body: String) {

        @SerializedName("title")
        var title: String = title

        @SerializedName("body")
        var body: String = body

    }

    /**
     * Created on the first status change that needs a sound and reused after that. It is null
     * again once onDestroy releases it.
     */
    private var mpNotification: MediaPlayer? = null

    private val mOrderService = UniversalServices.createRetrofitService(OrderService::class.java)
    private val mRegistrationService = UniversalServices.createRegistrationService()
    private val startService = UniversalServices.createStartService()

    private val orderService = UniversalServices.createRetrofitService(OrderService::class.java)

    private val surchargeInteractor = SurchargeInteractor()
    private val chatInteractor = DefaultChatInteractor()

    /**
     * An intent consumed here never reaches super.handleIntent, so onMessageReceived and the
     * library's automatic notification display never see chat messages.
     */
    override fun handleIntent(intent: Intent) {
        val action = intent.getStringExtra("action")

        if (action == "chat_message") {
            showChatMessage(intent)
            return
        }

        super.handleIntent(intent)
    }

    /**
     * Works on the raw intent extras because no RemoteMessage is built. It posts nothing while the
     * app is in the foreground, while chat is disabled, or when no cached order matches the uuid.
     */
    private fun showChatMessage(intent: Intent) {
        if (isAppInForeground()) return
        if (!TaxiServicePreference.chatAllowed) return

        val body = intent.getStringExtra("gcm.notification.body")
        // A missing uuid becomes an empty string, so the cached-order lookup still runs and
        // decides whether to continue.
        val requestUuid = intent.getStringExtra("request_uuid") ?: ""

        val order = UserSettingsPref.getOrder(requestUuid) ?: return

        val driverName = order.trip?.driverName ?: ""
        val driverId = order.trip?.driverId ?: ""
        val deaf = order.trip?.deaf ?: false

        val chatIntent = ChatActivity.newIntent(this, requestUuid, driverId, driverName, deaf)
        // Using the uuid hash as the request code gives each order its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras when the same order receives another message.
        val pendingIntent = PendingIntent.getActivity(this, requestUuid.hashCode(), chatIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val notificationBuilder = Notification.Builder(applicationContext)
                .setContentTitle(getString(R.string.new_message_text))
                .setContentText(body)
                .setContentIntent(pendingIntent)

        notificationBuilder.setColorRes(R.color.notificationSmallIconBackground)
        notificationBuilder
                .setSmallIcon(R.drawable.ic_notification_small_icon)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setWhen(System.currentTimeMillis())

        notificationBuilder.setColor(resources.getColor(R.color.colorPrimary))

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel with all the parameters.
            val notificationChannel = NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH)


            notificationManager.createNotificationChannel(notificationChannel)
            notificationBuilder.setChannelId(CHANNEL_ID)
        }
        val notification = notificationBuilder.build()
        // The notification id also comes from the uuid hash, so chats for different orders stack,
        // while repeated messages for one order replace each other.
        notificationManager.notify(intent.getStringExtra("request_uuid").hashCode(), notification)
    }

    /**
     * The order of the checks below matters. Bonus updates and notificationID pushes are handled
     * before the "notification" payload is parsed, and a push with only request_id falls through
     * to a silent order refresh at the end.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        val action: String? = data["action"]

        Log.d(TAG, "data keys " + data.keys)
        Log.d(TAG, "action=$action")

        // The push carries no balance; loadBonus fetches it again from the server.
        if (action != null && action == "bonus_account_updated") {
            loadBonus()
            return
        }

        val notification = message.notification
        // Needs both the notificationID data key and a notification block. A push missing either
        // one goes on to the action checks below.
        if (data.containsKey("notificationID") && notification != null) {
            showAppNotification(notification, data["notificationID"])
            return
        }

        // Fields that are missing reach the observer as empty strings rather than null.
        if (action == "passenger_auth_tocken") {
            val accessToken = data["access_token"] ?: ""
            val passengerId = data["passenger_id"] ?: ""
            val phoneNumber = data["phone_number"] ?: ""

            val autoCallResponse = AutoCallResponse(accessToken, passengerId, phoneNumber)
            GlobalObservers.autoCallObserver.emit(autoCallResponse)
            return
        }

        if (action != null && action == "trip_post_payment_request_updated") {
            getPostPaymentStatus(data["post_payment_request_id"])
            return
        }

        val requestId = data["request_id"]
        val notificationMessage = data["notification"]

        // The JSON is parsed once and shared by the tip, review, overdraft and post-payment
        // branches. A null or empty field yields a null model, which those branches check for.
        val modelNotificationMessage = if (TextUtils.isEmpty(notificationMessage).not())
            Gson().fromJson(notificationMessage, NotificationMessage::class.java)
        else null

        // This branch returns even when tip_id, request_id or the parsed message is missing, so
        // such a push does nothing further.
        if (action != null && action == "trip_tip_updated") {
            val tipID = data["tip_id"]

            if (tipID != null && modelNotificationMessage != null && requestId != null) {
                loadTip(requestId, tipID, modelNotificationMessage)
            }
            return
        }

        if (action != null && action == "trip_review_suggested" && modelNotificationMessage != null && requestId != null) {
            getOrder(modelNotificationMessage, requestId, true)
            return
        }

        if (action != null && (action == "overdraft_record_created") && modelNotificationMessage != null) {
            try {

                val json = data["overdraft_record"]
                // Destructuring takes the first, second and fourth components of OverdraftRecords
                // and skips the third. For example, an amount of 150 turns a title "Debt :amount:"
                // into "Debt 150".
                val (cause, amount, _, isFromRequest) = Gson().fromJson(json, OverdraftRecords::class.java)

                val intent = Intent(this, MainOrderActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra("extra_overdraft", amount)
                intent.putExtra("extra_overdraft_cause", cause)
                intent.putExtra("extra_overdraft_is_from_request", isFromRequest ?: false)


                showNotification(
                        modelNotificationMessage.title.replace(":amount:", amount.toString()),
                        modelNotificationMessage.body.replace(":amount:", amount.toString()),
                        intent, null)

            } catch (e: JsonSyntaxException) {
                // Only JSON syntax errors are caught; they are logged and nothing is shown.
                Logger.log(this, e, "onMessageReceived", null)
            }

            return
        }

        if (action != null && action == "trip_post_payment_request_created" && modelNotificationMessage != null) {
            val json = data["post_payment_request"]

            val postPayment = Gson().fromJson(json, PostPayment::class.java)

            val intent = Intent(this, MainOrderActivity::class.java)

            // FLAG_ACTIVITY_NEW_TASK is required because startActivity below is called from a
            // service context. The same intent is used both for the notification and for opening
            // the screen at once.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("extra_post_payment", postPayment)

            showNotification(modelNotificationMessage.title, modelNotificationMessage.body, intent, null)

            startActivity(intent)
            return
        }

        // This is the fallback for any push with a request_id: it refreshes the order without a
        // notification message.
        if (requestId != null) {
            getOrder(null, requestId, false)
        }
    }

    /**
     * Starts by loading unread notifications; their result is not used, and the notification is
     * posted only if the load succeeds. If an image URL is present, the bitmap is downloaded
     * before posting. If either the load or the download fails, nothing is posted.
     */
    private fun showAppNotification(
        notification: RemoteMessage.Notification,
        notificationID: String?
    ) {
        Log.d("FcmNotificaiton", "show notif")
        NotificationStorage.getInstance()
            .loadUnreadNotifications()
            .compose(Rx2Utils.runFlowableInBackground())
            .subscribe({
                val intent = Intent(this, SplashActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra("notificationID", notificationID)
                if (notification.imageUrl != null) {
                    Single
                        .fromCallable {
                            // Picasso's get() blocks until the image loads, which is why it runs
                            // in a Single on the background scheduler.
                            Picasso.get().load(notification.imageUrl).get()
                        }
                        .compose(Rx2Utils.runSingleInBackground())
                        .subscribe({ bitmap ->
                            showNotification(
                                notification.title, notification.body, intent, bitmap
                            )
                        }, {
                        })
                } else {
                    showNotification(notification.title, notification.body, intent, null)
                }
            }, {
            })

    }

    private fun loadTip(id: String, tipId: String, modelNotificationMessage: NotificationMessage) {
        // Rx2Utils retries the status request on IO errors. The tip info always goes to
        // OrderProvider, but the notification is built only while EvaluateRideAndCancelActivity is
        // not in the foreground.
        mOrderService.getTipStatus(tipId)
                .compose(Rx2Utils.repeatFlowableIfIOException(3000))
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe({
                    OrderProvider.nextTipInfo(it.data, null)

                    if (!EvaluateRideAndCancelActivity.isForeground) {
                        getTipOrder(id, it.data, modelNotificationMessage)
                    }
                }, { Log.d(TAG, it.toString()) })

    }

    /**
     * Fetches the full order so that the notification opens the evaluation screen with both the
     * order and the tip as extras.
     */
    private fun getTipOrder(requestId: String, tip: Tip, modelNotificationMessage: NotificationMessage) {
        mOrderService.checkOrder(requestId)
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe({
                    Log.d(TAG, it.data.status.toString())

                    val intent = Intent(this, EvaluateRideAndCancelActivity::class.java)
                    intent.putExtra("extra_order_complete_object", it.data)
                    intent.putExtra("extra_tip", tip)

                    showNotification(modelNotificationMessage.title, modelNotificationMessage.body, intent, null)
                }, { Log.d(TAG, it.toString()) })
    }

    private fun getOrder(modelNotificationMessage: NotificationMessage?, requestId: String, isRateOrder: Boolean) {
        Log.d(TAG, requestId)

        // After IO retries, each result updates the system order notification and the live
        // activity. Then, for the currently selected taxi service only, it either handles the
        // rating or stores the order and notifies observers.
        mOrderService.checkOrder(requestId)
                .compose(Rx2Utils.repeatFlowableIfIOException(3000))
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe({

                    val order = it.data

                    Log.d(TAG, order.status.toString())


                    OrderNotification.checkOrder(baseContext, order)
                    LiveActivityProvider.update(order)

                    // Orders from another taxi service stop here, after OrderNotification and
                    // LiveActivityProvider have already been updated.
                    if (order.taxiService.id != TaxiServicePreference.getTaxiService()!!.id) {
                        return@subscribe
                    }

                    // Only the trip_review_suggested branch passes true, and it always passes a
                    // non-null message. The null path from the request_id fallback always passes
                    // false, so the !! below holds.
                    if (isRateOrder) {
                        UserSettingsPref.removeOrder(order.id)
                        UserSettingsPref.rateOrder = order

                        val intent = Intent(this, MainOrderActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                        showNotification(modelNotificationMessage!!.title, modelNotificationMessage.body, intent, null)
                        return@subscribe
                    }
                    // checkStatus must run before saveOrder because it compares the new status
                    // with the cached one, which saveOrder then overwrites.
                    if (!isRateOrder) {
                        checkStatus(requestId, it)
                    }

                    UserSettingsPref.saveOrder(order)
                    OrderForegroundService.updateState(this)

                    // Reads the stored copy back so OrderProvider receives what UserSettingsPref
                    // holds. This relies on the saved order being found under requestId.
                    val nextOrder = UserSettingsPref.getOrder(requestId)!!

                    OrderProvider.nextOrder(nextOrder)
                }, { Log.d(TAG, it.toString()) })
    }

    /**
     * Plays a sound only when a cached order exists and its status has changed. A first sighting
     * is silent, PROCESSING to SEARCHING is silent, and SEARCHING to PROCESSING plays.
     */
    private fun checkStatus(requestId: String, it: OrderResponse) {
        val order = UserSettingsPref.getOrder(requestId)

        if (order != null && order.status != it.data.status) {
            if (order.status == Status.PROCESSING && it.data.status == Status.SEARCHING) {
                return
            }
            makeSound()
        }
    }

    /**
     * Builds the player lazily from the raw resource and reuses it on later calls.
     */
    private fun makeSound() {
        if (mpNotification == null) {
            mpNotification = MediaPlayer.create(applicationContext, R.raw.notification_limit_time)
        }
        mpNotification!!.start()
    }

    /**
     * Every call uses request code 0 and notification id 105, so a new notification replaces the
     * previous one, and FLAG_UPDATE_CURRENT swaps in the new intent's extras. From Android 12, a
     * PendingIntent must declare its mutability, hence the version check.
     */
    fun showNotification(title: String?, body: String?, intent: Intent?, image: Bitmap?) {
        val resultIntent = intent

        var resultPendingIntent: PendingIntent? = null

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S)
            resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        else {
            resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        val notificationBuilder = Notification.Builder(applicationContext)
                .setContentTitle(title)
                .setContentText(body)

        notificationBuilder.setColorRes(R.color.notificationSmallIconBackground)
        notificationBuilder
                .setSmallIcon(R.drawable.ic_notification_small_icon)
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setWhen(System.currentTimeMillis())

        // The image is used as the large icon and, through BigPictureStyle, as the expanded
        // picture.
        if (image != null) {
            notificationBuilder.setLargeIcon(image)
            val bigStyle = Notification.BigPictureStyle()
                .bigPicture(image)
            notificationBuilder.setStyle(bigStyle)
        }

        notificationBuilder.setColor(resources.getColor(R.color.colorPrimary))

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel with all the parameters.
            val notificationChannel = NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH)


            notificationManager.createNotificationChannel(notificationChannel)
            notificationBuilder.setChannelId(CHANNEL_ID)
        }
        val notification = notificationBuilder.build()
        notificationManager.notify(105, notification)
    }


    /**
     * Uses the id of the currently selected taxi service and stores only the returned balance.
     */
    private fun loadBonus() {
        val id = TaxiServicePreference.getTaxiService()!!.id

        orderService.getAccount(id)
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe({
                    UserSettingsPref.saveBonus(it.data.balance)
                }, { Log.d(TAG, it.toString()) })
    }

    /**
     * Sends the refreshed token only when TokenPreference holds a non-empty token. firebaseToken
     * is updated only after the server accepts the token; failures are ignored.
     */
    override fun onNewToken(refreshedToken: String) {
        val token = TokenPreference.getToken()

        if (token.isEmpty()) return

        mRegistrationService.updateToken(refreshedToken)
                .compose(Rx2Utils.runCompletableInBackground())
                .subscribe({
                    UserSettingsPref.firebaseToken = refreshedToken
                }, {})
    }

    fun isForegroundApp(): Boolean {
        // getMyMemoryState fills this object with the importance of the current process; both
        // foreground and visible count as in the foreground.
        val appProcessInfo = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(appProcessInfo)
        return  appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
    }

    fun getPostPaymentStatus(id: String?) {
        // The id must be non-null. A successful status goes to OrderProvider, and an error is
        // logged.
        surchargeInteractor.getStatus(id!!, {
            OrderProvider.nextPostPayment(it!!)
        }, {
            Logger.log(this, it!!, "getPostPaymentStatus", null)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the chat interactor and the sound player together with the service.
        chatInteractor.unbind()
        mpNotification?.release()
        // Clearing the reference means a later makeSound call creates a new player instead of
        // starting a released one.
        mpNotification = null
    }
}
