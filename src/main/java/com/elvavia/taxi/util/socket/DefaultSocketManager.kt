/*
 * Runs one WebSocket connection for either the passenger chat channel or, when isPreviewMode is
 * true, an order-preview watcher channel. Incoming gzip-compressed binary frames are decompressed,
 * parsed as JSON and dispatched by their "type" field: user ids and chat updates go to the chat
 * interactor, and preview data is broadcast as intents limited to the app's own package. A ping
 * every pingPongIntervalSeconds, paired with a timeout on incoming traffic, disconnects a silent
 * socket. Disconnects and connect errors feed reconnect, which schedules retries with capped
 * exponential backoff and random jitter until close sets isClosed. Outgoing messages are sent
 * while the socket is open and otherwise handed to the chat interactor as unsent.
 */
package com.elvavia.taxi.util.socket

import android.content.Intent
import android.util.Log
import com.auth0.android.jwt.JWT
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.elvavia.taxi.App
import com.elvavia.taxi.R
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.extension.safePost
import com.elvavia.taxi.features.chat.dto.ChatConnectDTO
import com.elvavia.taxi.features.chat.dto.ChatEnvelopeDTO
import com.elvavia.taxi.features.chat.interactor.ChatInteractor
import com.elvavia.taxi.features.chat.interactor.DefaultCarSearchInteractor
import com.elvavia.taxi.features.chat.interactor.DefaultChatInteractor
import com.elvavia.taxi.features.chat.model.FoundDriver
import com.elvavia.taxi.features.chat.parser.ChatUpdateParser
import com.elvavia.taxi.features.chat.parser.DefaultChatUpdateParser
import com.elvavia.taxi.model.PersonalMessage
import com.elvavia.taxi.model.PreviewOrderResponse
import com.elvavia.taxi.storage.room.entity.chat.ChatUpdateEntity
import com.elvavia.taxi.util.DestroyableHandlerSet
import com.elvavia.taxi.util.NetworkUtil
import com.elvavia.taxi.util.RunnableMethod
import com.elvavia.taxi.util.SentryEventBuilder
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref
import com.elvavia.taxi.util.compressor.GZipByteCompressor
import com.elvavia.taxi.util.errorhandler.ErrorHandler
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketExtension
import com.neovisionaries.ws.client.WebSocketFactory
import com.neovisionaries.ws.client.WebSocketFrame
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.sentry.Sentry
import io.sentry.SentryLevel
import viacheslav.chugunov.spy.Spy
import viacheslav.chugunov.spy.SpyMeta
import java.util.concurrent.TimeUnit
import kotlin.math.pow
import kotlin.random.Random

/**
 * The manager is its own listener: it adds itself to each socket it creates and removes itself
 * from the previous one before replacing it.
 */
class DefaultSocketManager(
    private val isPreviewMode: Boolean = false,
    private val pingPongIntervalSeconds: Long = 30
) : WebSocketAdapter(), SocketManager {

    /**
     * Emits on every pong frame and on every compressed binary message. subscribePongFrame treats
     * silence here as a dead connection, so the emitted values do not matter.
     */
    private val pongFrame = PublishSubject.create<Long>()
    /**
     * Holds the current socket, replaced on each connect. It is null until the first connect with
     * a non-empty token.
     */
    private var webSocket: WebSocket? = null
    /**
     * Exponent for the reconnect backoff. It grows on each scheduled retry and is reset by a
     * non-reconnect connect and, for the passenger socket only, by onConnected.
     */
    private var reconnectAttempts = 0
    private val reconnectHandlers = DestroyableHandlerSet()
    private val gson = Gson()
    private val byteCompressor = GZipByteCompressor()
    /**
     * Holds the last token passed to connect, which reconnect reuses. In preview mode it is also
     * decoded as a JWT.
     */
    private var token = ""
    private val disposables = CompositeDisposable()
    /**
     * Ping and pong subscriptions are kept apart so that the pong watch can be cleared and
     * replaced on every ping tick without stopping the ping timer.
     */
    private val disposablesPing = CompositeDisposable()
    private val disposablesPong = CompositeDisposable()
    private var errorHandler: ErrorHandler? = null
    private val chatUpdateParser: ChatUpdateParser = DefaultChatUpdateParser()
    private val carSearchInteractor = DefaultCarSearchInteractor
    private val chatInteractor: ChatInteractor = DefaultChatInteractor()
    /**
     * Only close sets this, and nothing in the class resets it, so after close every reconnect
     * returns at once.
     */
    private var isClosed = false
    private val context = App.instance
    private val spy = Spy(context)

    /**
     * Holds the last passenger-socket error, which is reported in the Sentry event sent on the
     * tenth reconnect attempt.
     */
    private var lastError: Throwable? = null

    private var lastPreview: PreviewOrderResponse? = null

    /**
     * Frames that are null or not recognised as compressed are dropped without logging or error
     * handling.
     */
    override fun onBinaryMessage(websocket: WebSocket?, binary: ByteArray?) {
        if (binary != null && byteCompressor.isCompressed(binary)) {
            val stringData = byteCompressor.decompress(binary).decodeToString()
            val json = gson.fromJson(stringData, JsonObject::class.java)

            // Any received message counts as proof of life, so the pong timeout does not fire
            // while data is flowing.
            pongFrame.onNext(1)
            spy.success(
                "Received message: ${json["type"].asString}",
                SpyMeta("message", stringData),
                SpyMeta("is preview socket", isPreviewMode.toString())
            )

            when (json["type"].asString) {
                "connect" -> {
                    // A missing payload or user yields 0, and that value is still saved.
                    val userId = gson.fromJson(stringData, ChatConnectDTO::class.java)
                        .payload?.user?.userId ?: 0L
                    chatInteractor.saveUserId(userId)

                    if (isPreviewMode) {
                        // The preview token is a JWT. A missing request_uuid claim becomes an
                        // empty string, and the details request is still sent with it.
                        val uid = JWT(token).getClaim("request_uuid").asString() ?: ""
                        chatInteractor.sendMessage(ChatEnvelopeDTO.newGetRequestDetails(uid))
                    }
                }

                "request_details" -> {
                    if (isPreviewMode) {
                        val response = gson.fromJson(
                            stringData,
                            PreviewOrderResponse::class.java
                        )

                        // Kept as the most recent preview response. It is overwritten by every
                        // request_details message.
                        lastPreview = response

                        // отправляем новые данные в UI слой
                        context.sendBroadcast(
                            Intent("com.elvavia.taxi.ORDER_PREVIEW_RECEIVED")
                                .putExtra("ORDER_PREVIEW_DATA", response)
                                .setPackage(context.packageName)
                        )

                        // и подписываемся на апдейты
                        response?.payload?.uuid?.let(ChatEnvelopeDTO.Companion::newGetRequestsSubscription)
                            ?.let(chatInteractor::sendMessage)
                    }
                }

                "updates" -> {
                    val allUpdates = chatUpdateParser.parse(stringData)

                    // Location updates are split from the rest. They are never saved, committed or
                    // shown as chat notifications, and they are broadcast only in preview mode.
                    val updates =
                        allUpdates.filter { update ->
                            update.messageType != "location"
                        }
                    val location =
                        allUpdates.filter { update -> update.messageType == "location" }
                    if (updates.isNotEmpty()) {
                        if (TaxiServicePreference.chatAllowed) {
                            chatInteractor.saveChatUpdates(updates)
                        }
                        // The commit acknowledges the highest id in the batch. For example, ids
                        // 12, 15 and 14 commit 15. The commit is sent even when chat is not
                        // allowed and saving was skipped, but a maximum of 0 sends nothing.
                        val lastUpdateId = updates.maxOf { it.id.toLong() }
                        if (lastUpdateId != 0L) {
                            chatInteractor.sendMessage(
                                ChatEnvelopeDTO.newCommitUpdates(
                                    lastUpdateId
                                )
                            )
                        }
                        showPersonalChatMessage(updates)
                    }

                    // Only the first request_update in a batch updates the current driver; later
                    // ones in the same batch are ignored.
                    updates.firstOrNull { it.messageType == "request_update" }?.let {
                        carSearchInteractor.updateCurrentDriver(FoundDriver(it))
                    }

                    // 🔴 статус изменился
                    val statusUpdate = updates.firstOrNull { it.messageType == "trip_updated" }
                    // A status that parsed as null is still broadcast.
                    if (isPreviewMode && statusUpdate != null) {

                        val status = statusUpdate.message.payload?.status
                        context.sendBroadcast(
                            Intent("com.elvavia.taxi.ORDER_PREVIEW_STATUS_UPDATED")
                                .putExtra("ORDER_PREVIEW_DATA", status)
                                .setPackage(context.packageName)
                        )
                    }

                    if (isPreviewMode && location.isNotEmpty()) {
                        // Only the first location update in the batch is broadcast; later
                        // positions in the same batch are dropped.
                        val location=location.firstOrNull()
                        context.sendBroadcast(
                            Intent("com.elvavia.taxi.PREVIEW_DRIVER_LOCATION_UPDATED")
                                .putExtra("ORDER_PREVIEW_DATA", location?.message?.location)
                                .setPackage(context.packageName)
                        )
                    }
                }

                else -> {
                    // Unknown message types go to the error handler, which does nothing if none
                    // has been set.
                    handleError(
                        "onBinaryMessage",
                        UnexpectedSocketTypeReceivedException(stringData)
                    )
                }
            }
        }
    }

    /**
     * Posts a personal-message broadcast only for a batch of exactly one text message from a
     * driver whose request uuid has a stored order. A batch of two messages, for example, produces
     * no notification.
     */
    private fun showPersonalChatMessage(updates: List<ChatUpdateEntity>) {
        if (!TaxiServicePreference.chatAllowed) {
            return
        }
        val lastUpdate = updates.firstOrNull()
        lastUpdate ?: return
        if (updates.size == 1
            && lastUpdate.messageType == "text"
            && lastUpdate.user.userType == "driver"
        ) {
            val intent = Intent("com.elvavia.taxi.NOTIFICATION_PERSONAL_MESSAGE")
            val title: String = context.getString(R.string.new_message)
            val message: String = updates.firstOrNull()?.message?.text ?: ""
            val requestUuid = lastUpdate.chat.requestUuid
            // The order is looked up by the chat's request uuid. The missing-order return comes
            // after this lookup, so the driver id, name and deaf flag all come from that stored
            // trip, with empty or false defaults.
            val order = UserSettingsPref.getOrder(requestUuid)
            val groupKey = "chat-personal-notification"
            order ?: return
            val carID: String = order.trip?.driverId ?: ""
            val carName: String = order.trip?.driverName ?: ""
            val deaf: Boolean = order.trip?.deaf ?: false
            intent.putExtra(
                "NOTIFICATION_DATA",
                PersonalMessage(title, message, requestUuid, carID, carName, deaf, groupKey)
            )
            intent.setPackage(context.packageName)
            context.sendBroadcast(intent)
        }
    }

    /**
     * Runs for both socket kinds, but only the passenger socket resets the backoff. A preview
     * socket therefore keeps its longer delays across successful reconnects until connect is
     * called directly.
     */
    override fun onConnected(websocket: WebSocket?, headers: MutableMap<String, List<String>>?) {
        spy.info(
            "Connected",
            SpyMeta("is preview socket", isPreviewMode.toString())
        )

        if (!isPreviewMode) {
            reconnectHandlers.removeCallbacks()
            reconnectAttempts = 0
        }
        // Old ping and pong subscriptions are cleared before new ones start, so repeated
        // connections do not stack timers.
        disposablesPing.clear()
        disposablesPong.clear()
        subscribePingFrame()

        if (!isPreviewMode) {
            // Queued outgoing messages are sent before the update request.
            chatInteractor.sendUnreadMessages()
            chatInteractor.sendMessage(ChatEnvelopeDTO.newGetUpdates())
        }
    }

    /**
     * Sends one ping immediately. On each interval tick it replaces the pong watch with a fresh
     * one and pings again, so the first watch starts only at the first tick.
     */
    private fun subscribePingFrame() {
        webSocket?.sendPing()
        disposablesPing.add(
            Observable
                .interval(pingPongIntervalSeconds, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    disposablesPong.clear()
                    subscribePongFrame()
                    webSocket?.sendPing()
                }, {})
        )
    }

    /**
     * The timeout errors if neither a pong nor a message arrives within the interval. The error
     * handler disconnects the socket, which leads through onDisconnected to a reconnect.
     */
    private fun subscribePongFrame() {
        disposablesPong.add(
            pongFrame
                .timeout(pingPongIntervalSeconds, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, { webSocket?.disconnect() })
        )
    }

    /**
     * Every disconnect, whatever its cause, schedules a reconnect; reconnect itself returns early
     * after close.
     */
    override fun onDisconnected(
        websocket: WebSocket?, serverCloseFrame: WebSocketFrame?,
        clientCloseFrame: WebSocketFrame?, closedByServer: Boolean
    ) {
        spy.info(
            "Disconnected",
            SpyMeta("closed by server", closedByServer.toString()),
            SpyMeta("is preview socket", isPreviewMode.toString())
        )

        reconnect()
    }

    override fun onPongFrame(websocket: WebSocket?, frame: WebSocketFrame?) {
        pongFrame.onNext(System.currentTimeMillis())
    }

    /**
     * A failed connection attempt goes through the same backoff as a disconnect.
     */
    override fun onConnectError(websocket: WebSocket?, exception: WebSocketException?) {
        reconnect()
    }

    /**
     * Errors on the preview socket are only logged. Passenger errors are stored, reported, and may
     * trigger a token refresh.
     */
    override fun onError(websocket: WebSocket?, cause: WebSocketException?) {
        spy.error(
            "Error",
            SpyMeta("message", cause?.message ?: ""),
            SpyMeta("is preview socket", isPreviewMode.toString())
        )

        if (!isPreviewMode) {
            lastError = cause

            if (cause?.message?.contains("Unauthorized") == true) {
                // The refresh subscription is held in disposables so that close can cancel it.
                disposables.add(SocketPreferences.updateToken())
            }
            handleError("onError", cause)
        }
    }

    /**
     * Drops the report when no handler is set or the throwable is null; otherwise the handler call
     * is passed to safePost.
     */
    private fun handleError(methodName: String, throwable: Throwable?) {
        val handler = errorHandler ?: return
        if (throwable == null) return
        safePost {
            handler.handle(methodName, throwable)
        }
    }

    /**
     * The base delay is 5000 ms times 2 to the power of the attempt count, capped at 100000 ms,
     * and the actual wait is random between 2000 ms and that value. Attempts 0 to 4 give bases of
     * 5000, 10000, 20000, 40000 and 80000 ms, and attempt 5 would give 160000, so it is capped.
     */
    private fun reconnect() {
        if (isClosed) {
            return
        }
        // Pending retries are cancelled first so that at most one scheduled retry from this method
        // is outstanding.
        reconnectHandlers.removeCallbacks()
        if (NetworkUtil.isConnection) {
            // экспоненциальная задержка со случайным разбросом и верхним пределом
            val RECONNECT_FIRST_MIN = 5 * 1000.toDouble()
            val RECONNECT_FIRST_MAX = 100 * 1000L
            val delayCaluclated = (RECONNECT_FIRST_MIN * 2.0.pow(reconnectAttempts++)).toLong()
            val delay =
                if (delayCaluclated < RECONNECT_FIRST_MAX) delayCaluclated else RECONNECT_FIRST_MAX
            val delayMin = 2 * 1000
            val delayMax = delay
            val randomDelay = Random.nextLong(delayMin.toLong(), delayMax)

            // The counter has already been incremented, so this is the tenth scheduled retry since
            // the last reset. It fires once per streak because the counter only grows until reset.
            if (reconnectAttempts == 10) {
                val event = SentryEventBuilder()
                    .withLevel(SentryLevel.INFO)
                    .withMessage("Socket reconnection failed $reconnectAttempts times")
                    .withExtra("Latest exception", lastError?.message ?: "no message")
                    .withExtra("Reconnects", reconnectAttempts)
                    .build()
                val id = Sentry.captureEvent(event)
                Log.d("SocketManager", "id: $id")
            }

            reconnectHandlers.add({
                // The retry is skipped if the socket opened meanwhile. Otherwise it connects with
                // isReconnect true, so the backoff counter is kept.
                if (webSocket?.isOpen != true) {
                    connect(token, true)
                }
            }, RunnableMethod.PostDelayed(randomDelay))
        } else {
            // When offline, no attempt is counted and the network is rechecked every 5 seconds.
            reconnectHandlers.add({
                reconnect()
            }, RunnableMethod.PostDelayed(5 * 1000L))
        }
    }

    /**
     * A direct connect is treated as a fresh start, which resets the backoff and cancels pending
     * retries.
     */
    override fun connect(token: String) {
        connect(token, false)
    }

    private fun connect(token: String, isReconnect: Boolean) {
        this.token = token
        // The token is stored before this check, so an empty token replaces the saved one and
        // later reconnects also return here. A reconnect also stops when the socket is already
        // open.
        if (webSocket?.isOpen == true && isReconnect || token.isEmpty()) {
            return
        }
        if (!isReconnect) {
            reconnectAttempts = 0
            reconnectHandlers.removeCallbacks()
        }

        // The old socket is disconnected and detached before the new one is built.
        webSocket?.disconnect()
        webSocket?.removeListener(this)

        // The preview socket passes the token in the query string, while the passenger socket
        // sends it as a Bearer header. Both use permessage-deflate and a 10-second connection
        // timeout.
        if (isPreviewMode) {
            webSocket = WebSocketFactory().setConnectionTimeout(10_000)
                .setVerifyHostname(true)
                .createSocket("${UniversalServices.SOCKET_ENDPOINT}watcher/ws?token=$token")
                .addListener(this)
                .addExtension(WebSocketExtension.PERMESSAGE_DEFLATE)
                .addHeader("Octobus-WebSocket-Version", "1")
                .connectAsynchronously()
        } else {
            webSocket = WebSocketFactory().setConnectionTimeout(10_000)
                .setVerifyHostname(true)
                .createSocket("${UniversalServices.SOCKET_ENDPOINT}passenger/ws")
                .addListener(this)
                .addExtension(WebSocketExtension.PERMESSAGE_DEFLATE)
                .addHeader("Authorization", "Bearer $token")
                .addHeader("Octobus-WebSocket-Version", "1")
                .connectAsynchronously()
        }
    }

    override fun setErrorHandler(handler: ErrorHandler) {
        this.errorHandler = handler
    }

    /**
     * The message must already be gzip-compressed JSON with a message_type field. It is
     * decompressed only to log that type and is sent as given.
     */
    override fun sendByteMessage(message: ByteArray) {
        if (webSocket?.isOpen == true) {
            val rawMessage = byteCompressor.decompress(message).decodeToString()
            val messageJson = gson.fromJson(rawMessage, JsonObject::class.java)
            spy.success(
                "Send message: ${messageJson["message_type"].asString}",
                SpyMeta("message", rawMessage),
                SpyMeta("is preview socket", isPreviewMode.toString())
            )
            webSocket?.sendBinary(message)
        } else {
            // When the socket is not open, the bytes are handed to the chat interactor.
            // onConnected later calls sendUnreadMessages on the passenger socket.
            chatInteractor.addUnsentMessage(message)
        }
    }

    override fun close() {
        spy.info(
            "Close event",
            SpyMeta("is preview socket", isPreviewMode.toString())
        )

        // isClosed is set before disconnecting, so the onDisconnected callback that follows does
        // not schedule a reconnect.
        isClosed = true
        reconnectHandlers.removeCallbacks()
        webSocket?.disconnect()
        disposables.clear()
        disposablesPing.clear()
        chatInteractor.unbind()
    }

}
