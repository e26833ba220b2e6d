/*
 * Connects the chat screens to the Room chat tables and to an in-app broadcast channel for the
 * socket. observeChatUpdate merges stored chat updates, read markers and unsent messages into one
 * callback on the main thread, while the save and delete calls run their database work on the io
 * scheduler. Outgoing envelopes become JSON, are compressed and are broadcast to this app only.
 * Incoming bytes from addUnsentMessage are stored as unsent text messages until sendUnreadMessages
 * resends them. Subscriptions are kept in two composites: removeChatUpdateObservers clears only
 * the chat update observers, and unbind clears both.
 */
package com.elvavia.taxi.features.chat.interactor

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.elvavia.taxi.App
import com.elvavia.taxi.features.chat.dto.ChatEnvelopeDTO
import com.elvavia.taxi.storage.room.AppDatabase
import com.elvavia.taxi.storage.room.dao.ChatReadMessageDao
import com.elvavia.taxi.storage.room.dao.ChatUpdateDao
import com.elvavia.taxi.storage.room.dao.UnsentMessagesDao
import com.elvavia.taxi.storage.room.entity.chat.ChatReadMessageEntity
import com.elvavia.taxi.storage.room.entity.chat.ChatUpdateEntity
import com.elvavia.taxi.storage.room.entity.chat.UnsentMessageEntity
import com.elvavia.taxi.util.UserSettingsPref
import com.elvavia.taxi.util.compressor.GZipByteCompressor
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class DefaultChatInteractor : ChatInteractor {
    companion object {
        /**
         * Lives in the companion, so every instance of the interactor shares it; it stays 0 until
         * saveUserId is called.
         */
        private var currentUserId: Long = 0
    }

    private val context: Context = App.instance
    private val chatUpdateDao: ChatUpdateDao = AppDatabase.getInstance().chatUpdateDao
    private val chatReadMessageDao: ChatReadMessageDao = AppDatabase.getInstance().chatReadMessageDao
    private val unsentMessageDao: UnsentMessagesDao = AppDatabase.getInstance().unsentMessageDao
    private val gson = Gson()
    private val compressor = GZipByteCompressor()
    private val disposables = CompositeDisposable()
    /**
     * Holds only the observeChatUpdate subscriptions, so those observers can be dropped without
     * cancelling pending saves or resends in disposables.
     */
    private val chatUpdatesDisposables = CompositeDisposable()

    /**
     * The debounce waits 200 ms after each combined emission, so a burst of database changes
     * reaches onNext once, with its last value.
     */
    override fun observeChatUpdate(
        requestId: String,
        onNext: (
            result: List<ChatUpdateEntity>,
            messageRead: ChatReadMessageEntity,
            unsentMessages: List<UnsentMessageEntity>,
        ) -> Unit
    ) {
        // Each update list is paired with the read-message list, then with the unsent messages of
        // the request's chat; every change in these sources re-emits, for the latest list only.
        val disposable = chatUpdateDao.getByRequestUUID(requestId)
            .switchMap { updates ->
                chatReadMessageDao.getAll().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .map { readMessages -> updates to readMessages }
            }
            .switchMap { readMessages ->
                chatUpdateDao.getChatId(requestId).toFlowable().flatMap { chatId ->
                    unsentMessageDao.getByChatId(chatId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { Triple(readMessages.first, readMessages.second, it) }
            }
            .debounce(200, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                val messageRead = result.second.find { it.requestId == requestId } ?: ChatReadMessageEntity()
                // If no read marker matches this request, a default ChatReadMessageEntity is
                // passed, so onNext never receives null.
                onNext(result.first, messageRead, result.third)
            }, {

            })
        chatUpdatesDisposables.add(disposable)
    }

    /**
     * Each change to the chat's unsent rows delivers the whole list again, converted to envelopes.
     */
    override fun observeUnsentMessages(chatId: Long, onNext: (messages: List<ChatEnvelopeDTO>) -> Unit) {
        val disposable = unsentMessageDao.getByChatId(chatId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onNext(it.map { it.toChatEnvelope() })
            }, {

            })
        disposables.add(disposable)
    }

    override fun removeChatUpdateObservers() {
        // clear() disposes the current observers but leaves the composite usable, so
        // observeChatUpdate can be called again later.
        chatUpdatesDisposables.clear()
    }

    override fun sendMessage(envelope: ChatEnvelopeDTO) {
        val jsonString = gson.toJson(envelope)
        // The JSON is turned into bytes before compression, because the compressor takes and
        // returns byte arrays.
        val jsonBytes = jsonString.toByteArray()


        val compressedMessage = compressor.compress(jsonBytes)

        val intent = Intent("com.elvavia.taxi.SOCKET_BYTE_MESSAGE").apply {
            putExtra("SOCKET_DATA", compressedMessage)
            // Restricting the broadcast to this app's package keeps receivers in other apps from
            // getting the socket data.
            setPackage(context.packageName)
        }
        context.sendBroadcast(intent)
    }

    override fun getUserId(): Long {
        return currentUserId
    }

    override fun saveUserId(userId: Long) {
        // The value is stored in the shared companion field, so getUserId on any instance returns
        // the id saved last.
        currentUserId = userId
    }

    override fun saveChatUpdates(updates: List<ChatUpdateEntity>) {
        val disposable = chatUpdateDao.add(updates)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {

            }
        disposables.add(disposable)
    }

    override fun saveChatReadMessage(update: ChatUpdateEntity) {
        // The DAO update runs synchronously inside the Completable, so it happens on the io thread
        // chosen by subscribeOn and completes only after the write returns.
        val disposable = Completable.create {
            chatReadMessageDao.update(ChatReadMessageEntity(update))
            it.onComplete()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {

            }
        disposables.add(disposable)
    }

    override fun invalidateChatUpdates() {
        val orderUuids = UserSettingsPref.getOrders().map { it.id }
        // With no saved orders, nothing is deleted; this keeps an empty order list from wiping
        // every chat row.
        if (orderUuids.isEmpty()) return

        val deletedOldChatUpdate = chatUpdateDao.deleteExcludedByRequestUuid(orderUuids)
        val deletedOldChatRead =  chatReadMessageDao.deleteExcludedByRequestUuid(orderUuids)
        val deleteOldMessages = chatUpdateDao.getChatIds(orderUuids)
            .map { it.toSet().toList() }
            .flatMapCompletable {
                unsentMessageDao.deleteExcludedByChatIds(it)
            }

            // The three deletions are merged, so they run side by side and the combined
            // Completable completes only when all of them finish.
            val disposable = deletedOldChatUpdate
                .mergeWith(deletedOldChatRead)
                .mergeWith(deleteOldMessages.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
            disposables.add(disposable)
    }

    override fun getChatId(requestUUID: String, onSuccess: (chatId: Long) -> Unit) {
        val disposable = chatUpdateDao.getChatId(requestUUID)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onSuccess(it)
            }, {

            })
        disposables.add(disposable)
    }

    override fun addUnsentMessage(bytes: ByteArray) {
        // The bytes are decompressed and then decoded as UTF-8 before the JSON is parsed.
        val str = compressor.decompress(bytes).decodeToString()

        val envelope = gson.fromJson(str, ChatEnvelopeDTO::class.java)
        // Only text messages are kept for resending; any other message type is dropped here.
        if(envelope.messageType != "text_message") return

        val disposable = unsentMessageDao.add(UnsentMessageEntity(envelope))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

            }, {

            })
        disposables.add(disposable)
    }

    override fun sendUnreadMessages() {
        // firstOrError takes a single snapshot of the unsent rows, so messages stored after this
        // point wait for the next call.
        val disposable = unsentMessageDao.getAll()
            .firstOrError()
            .doOnSuccess { messages ->
                // Resend stored messages one per second, starting from the end of the list
                Flowable.range(0, messages.size)
                    .zipWith(Flowable.interval(1, TimeUnit.SECONDS), { index, _ ->
                        val i = messages.size - index - 1
                        // The index runs from the end of the list: with three rows [a, b, c], c is
                        // sent after about 1 s, b after 2 s and a after 3 s.
                        messages[i]
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ message ->
                        sendMessage(message.toChatEnvelope())
                        // Each row is removed only after its envelope has been broadcast, so a row
                        // stays stored if the stream stops before reaching it.
                        val disposable = unsentMessageDao.remove(message)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({

                            }, {

                            })
                        disposables.add(disposable)
                    }, {

                    })
                .let {
                    // The timed resend stream is tracked as well, so unbind also stops any resends
                    // still pending.
                    disposables.add(it)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

            }, {

            })
        disposables.add(disposable)
    }

    override fun unbind() {
        // Both composites are cleared rather than disposed, so this interactor can start new
        // subscriptions after unbind.
        disposables.clear()
        chatUpdatesDisposables.clear()
    }

}
