/*
 * Drives a single ride's chat screen: bind attaches the view, closes the chat when no stored order
 * matches the request, watches order status, and fills in the toolbar, driver photo and reply
 * suggestions. onStart registers the chat-update observer and onStop removes it. Each update
 * filters, annotates and orders the messages before pushing them to the view. While the screen is
 * resumed, each update also confirms incoming messages as read. Outgoing text and typing events
 * depend on chatId, which is learned from the first update, and unbind drops the view and clears
 * both disposable groups.
 */
package com.elvavia.taxi.presenter.chat

import com.elvavia.taxi.App
import com.elvavia.taxi.OrderProvider
import com.elvavia.taxi.R
import com.elvavia.taxi.api.data.Translate
import com.elvavia.taxi.features.chat.dto.ChatEnvelopeDTO
import com.elvavia.taxi.features.chat.interactor.ChatInteractor
import com.elvavia.taxi.features.chat.interactor.DefaultChatInteractor
import com.elvavia.taxi.features.photo.interactor.CachedPhotoInteractor
import com.elvavia.taxi.features.photo.interactor.PhotoInteractor
import com.elvavia.taxi.model.Status
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.model.order.Trip
import com.elvavia.taxi.storage.room.entity.chat.ChatUpdateEntity
import com.elvavia.taxi.util.PhoneUtils
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class ChatPresenter(private val requestId: String, private val driverId: String, private val driverName: String, private val driverDeaf: Boolean) {
    /**
     * Stays 0 until an update carries a chat, and sendMessage and sendTyping drop their input
     * while it is 0.
     */
    private var chatId: Long = 0
    private var view: ChatView? = null
    private val chatInteractor: ChatInteractor = DefaultChatInteractor()
    private val chatUpdates: MutableList<ChatUpdateEntity> = mutableListOf()
    private val photoInteractor: PhotoInteractor = CachedPhotoInteractor()
    private val deafDriverDisposable = CompositeDisposable()
    private val disposables = CompositeDisposable()
    /**
     * Holds the driver/passenger text messages from the last accepted update and is never cleared
     * by onStop or unbind, so a later onStart compares against it.
     */
    private val prevMessages: MutableList<ChatUpdateEntity> = mutableListOf()

    private fun subscribeChatUpdates() {
        // The callback gets the full update list, the last confirmed read marker and the unsent
        // messages.
        chatInteractor.observeChatUpdate(requestId, { chatUpdates, latestRead, unsentMessages ->
            view?.showChatLoading(false)
            this@ChatPresenter.chatUpdates.clear()
            this@ChatPresenter.chatUpdates.addAll(chatUpdates)
            this@ChatPresenter.chatId = this@ChatPresenter.chatUpdates.firstOrNull()?.chat?.id ?: 0L

            //prev items count > new => don't update
            val nonSystemMessages: List<ChatUpdateEntity> = chatUpdates.filter {
                (it.user.userType == "driver" || it.user.userType == "passenger") && it.messageType == "text"
            }
            // When an update has fewer user text messages than the last accepted one (say 5 after
            // 7), the callback returns here, so the view and the read confirmations below are
            // skipped for that update.
            if (prevMessages.size > nonSystemMessages.size) return@observeChatUpdate
            prevMessages.clear()
            prevMessages.addAll(nonSystemMessages)

            // The last start/stop typing event wins, and it is shown only if it is a start, placed
            // at the head of the list.
            val typing: ChatUpdateEntity? = chatUpdates.filter {
                it.messageType == "chat_status_updated" && (it.message.chatAction == "start_typing" || it.message.chatAction == "stop_typing")
            }.lastOrNull()
            val typingChatAction: ChatUpdateEntity? = typing?.takeIf {
                typing.message.chatAction != "stop_typing"
            }

            //add to begin of list if user is typing
            var chatUpdatesWithTyping = if (typingChatAction == null) {
                nonSystemMessages
            } else listOf(typingChatAction) + nonSystemMessages

            //find read message
            val readMessage: ChatUpdateEntity? = chatUpdates.lastOrNull {
                it.message.chatAction == "read"
            }

            //read messages
            if (readMessage != null) {
                chatUpdatesWithTyping = chatUpdatesWithTyping.map {
                    // A null relatedMessageId counts as 0. For relatedMessageId 15, messages 12
                    // and 15 get the current time as readAt and message 16 stays unread.
                    if ((readMessage.message.relatedMessageId ?: 0) >= it.message.id)
                        it.copy(message = it.message.copy(readAt = System.currentTimeMillis()))
                    else it
                }
            }
            // Unsent messages go ahead of the typing item and the server messages.
            view?.updateChat(unsentMessages + chatUpdatesWithTyping)
            view?.showEmptyChatMessage(nonSystemMessages.isEmpty())

            // Only text messages whose userId differs from the current user's count as incoming.
            val notReadMessages = nonSystemMessages.filter {
                it.messageType == "text" && it.user.userId != chatInteractor.getUserId()
            }
            // With latestRead.messageId 40, messages 38 and 41 from the other side leave only 41
            // to confirm.
            val notReadNotConfirmedMessages = notReadMessages.filter {
                it.message.id > latestRead.messageId
            }

            // The newest by createdAt among the messages still to confirm is saved, so the next
            // update starts from its id.
            val latestReadMessage: ChatUpdateEntity? = notReadNotConfirmedMessages.maxByOrNull { it.message.createdAt }

            // Confirmations wait for a resumed screen, so messages that arrive while it is paused
            // are confirmed by a later update.
            if (view?.isScreenResumed() == true) {
                //read new messages
                notReadNotConfirmedMessages.forEach {
                    chatInteractor.sendMessage(ChatEnvelopeDTO.newReadConfirm(chatId, it.message.id))
                }
                //set have read
                if (latestReadMessage != null && latestReadMessage.message.id > latestRead.messageId) {
                    chatInteractor.saveChatReadMessage(latestReadMessage)
                }
            }
        })
    }

    private fun setToolbarInfo() {
        val order: Order? = getCurrentOrder()
        val trip: Trip? = order?.trip
        // A missing or empty trip driver name falls back to the localized driver string. This
        // local value shadows the constructor's driverName, which setDriverName uses instead.
        val driverName: String = if (trip?.driverName.isNullOrEmpty()) App.instance.getString(R.string.driver) else trip?.driverName ?: ""
        val car: String = trip?.model ?: ""
        val number: String = trip?.number ?: ""
        // With model Corolla and number A123 the title is "Corolla • A123". Without a trip both
        // parts are empty and only " • " remains.
        val title: String = "$car • $number"
        view?.showToolbarInfo(driverName, title)
        view?.setDriverName(this.driverName)
        loadDriverPhoto()
    }

    private fun loadDriverPhoto() {
        // A failed photo load still calls setDriverPhoto, with null.
        val photo = photoInteractor.getDriverSmallIcon(driverId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view?.setDriverPhoto(it)
            }, {
                view?.setDriverPhoto(null)
            })
        disposables.add(photo)
    }

    fun bind(view: ChatView) {
        this.view = view
        // closeChat is requested here, but the rest of bind still runs.
        checkChatIsActive()
        subscribeOrderStatus()
        setToolbarInfo()
        view.setDriverDeafState(driverDeaf)
        view.showChatLoading(true)
        getSuggestions()
    }

    private fun getSuggestions() {
        val suggestions = TaxiServicePreference.chatSuggestions
        // The raw preference value is the lookup key, and an empty lookup falls back to a
        // Translate built from that same raw value.
        val disposable = App.localeDao().getAsync(TaxiServicePreference.chatSuggestions)
            .toSingle(Translate(suggestions, suggestions))
            .compose(Rx2Utils.runSingleInBackground())
            .subscribe({
                // For "Yes;;No; " the list becomes Yes and No, since blank pieces are removed.
                val suggestionList = it.value.split(";").filter { suggestion -> suggestion.isNotBlank() }
                view?.setSuggestions(suggestionList)
            }, {
                view?.setSuggestions(emptyList())
            })
        disposables.add(disposable)
    }

    private fun checkChatIsActive() {
        val order: Order? = UserSettingsPref.getOrder(requestId)
        if (order == null) view?.closeChat()
    }

    fun onStart() {
        subscribeChatUpdates()
    }

    fun onStop() {
        chatInteractor.removeChatUpdateObservers()
    }

    private fun subscribeOrderStatus() {
        val subscribe = OrderProvider.subscribe()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Either terminal status closes the chat. Other statuses are ignored.
                if (it.status == Status.COMPLETED || it.status == Status.CANCELED) {
                    view?.closeChat()
                }
            }, {
                //was an error. nothing to do
            })
        disposables.add(subscribe)
    }

    fun unbind() {
        view = null
        chatInteractor.unbind()
        // clear disposes the subscriptions but keeps both containers usable for a later bind.
        disposables.clear()
        deafDriverDisposable.clear()
    }

    fun sendMessage(message: String) {
        if (chatId != 0L)
            chatInteractor.sendMessage(ChatEnvelopeDTO.newTextMessage(chatId, message))
    }

    fun sendTyping(typing: Boolean) {
        if (chatId != 0L)
            chatInteractor.sendMessage(ChatEnvelopeDTO.newTyping(chatId, typing))
    }

    fun getUserId(): Long = chatInteractor.getUserId()

    fun callPassenger() {
        // For a deaf driver no call is placed. A notice is shown instead and hidden after 3
        // seconds.
        if (driverDeaf) {
            // Clearing the old timer first means a repeated tap restarts the 3-second window.
            deafDriverDisposable.clear()
            view?.showDriverDeaf(true)
            val disposable = Single.timer(3, TimeUnit.SECONDS)
                .compose(Rx2Utils.runSingleInBackground())
                .subscribe({
                    view?.showDriverDeaf(false)
                }, {
                    //was an error nothing to do
                })
            deafDriverDisposable.add(disposable)
        } else {
            // The number is read from the stored order matching requestId, and nothing happens
            // when there is no phone.
            val phone: String? = getCurrentOrder()?.trip?.phone
            if (phone != null) {
                PhoneUtils.call(App.instance, phone)
            }
        }
    }

    fun hideDriverDeafNotification() {
        deafDriverDisposable.clear()
        view?.showDriverDeaf(false)
    }

    /**
     * The search runs over the stored orders, which checkChatIsActive does not use, since it calls
     * getOrder(requestId) directly.
     */
    private fun getCurrentOrder(): Order? = UserSettingsPref.getOrders().firstOrNull { it.id == requestId }
}
