/*
 * Holds a status string, a validTill number and a nested driver payload.
 */
package com.elvavia.taxi.storage.room.entity.chat

data class ChatMessagePayloadEntity (
    val status: String,
    val validTill: Long,
    val driver: ChatDriverPayloadEntity
)
