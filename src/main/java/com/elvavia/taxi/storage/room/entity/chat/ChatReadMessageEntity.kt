/*
 * Pairs a chat with one of its messages, a request id and a creation time.
 */
package com.elvavia.taxi.storage.room.entity.chat

data class ChatReadMessageEntity (
    val chatId: Long,
    val messageId: Long,
    val requestId: String,
    val createdAt: Long
) {

    /**
     * Takes the chat id and requestUuid from the update's chat, and the id and createdAt from its
     * message.
     */
    constructor(update: ChatUpdateEntity) : this(
        chatId = update.chat.id,
        messageId = update.message.id,
        requestId = update.chat.requestUuid,
        createdAt = update.message.createdAt
    )

    /**
     * Zero ids, zero time and an empty requestId.
     */
    constructor() : this(0, 0, "", 0)

}
