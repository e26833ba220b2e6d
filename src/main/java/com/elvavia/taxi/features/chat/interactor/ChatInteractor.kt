/*
 * Declares the chat operations: storing the user id, resolving a chat id from a request UUID,
 * sending envelopes, buffering unsent raw bytes for resending, saving chat updates and read
 * markers, and observing them per chat or request through callbacks.
 */
package com.elvavia.taxi.features.chat.interactor

import com.elvavia.taxi.features.chat.dto.ChatEnvelopeDTO
import com.elvavia.taxi.storage.room.entity.chat.ChatReadMessageEntity
import com.elvavia.taxi.storage.room.entity.chat.ChatUpdateEntity
import com.elvavia.taxi.storage.room.entity.chat.UnsentMessageEntity

interface ChatInteractor {

    fun unbind()
    fun getUserId(): Long

    fun saveUserId(userId: Long)
    /**
     * The chat id comes through the onSuccess callback rather than a return value.
     */
    fun getChatId(requestUUID: String, onSuccess: (Long) -> Unit)
    fun sendMessage(envelope: ChatEnvelopeDTO)
    fun addUnsentMessage(bytes: ByteArray)
    fun sendUnreadMessages()
    fun saveChatReadMessage(update: ChatUpdateEntity)
    fun observeUnsentMessages(chatId: Long, onNext: (messages: List<ChatEnvelopeDTO>) -> Unit)
    fun saveChatUpdates(updates: List<ChatUpdateEntity>)
    fun invalidateChatUpdates()
    /**
     * With no read-message row for the request, an empty ChatReadMessageEntity is passed.
     */
    fun observeChatUpdate(
        requestId: String,
        onNext: (List<ChatUpdateEntity>, ChatReadMessageEntity, List<UnsentMessageEntity>) -> Unit
    )

    fun removeChatUpdateObservers()
}
