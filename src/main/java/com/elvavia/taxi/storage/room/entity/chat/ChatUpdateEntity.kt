/*
 * Room table row for one chat update, with user, message and chat fields embedded as columns.
 */
package com.elvavia.taxi.storage.room.entity.chat

import androidx.room.Embedded
import androidx.room.Entity

/**
 * The composite key lets the same id appear once per messageType.
 */
@Entity(primaryKeys = ["id", "messageType"])
data class ChatUpdateEntity(
    val id: Long,
    @Embedded val user: ChatUserEntity,
    val messageType: String,
    @Embedded val message: ChatMessageEntity,
    @Embedded val chat: ChatEntity
) : ChatMessageUI
