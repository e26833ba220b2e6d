/*
 * Holds a user's id, type and name, and is embedded into ChatUpdateEntity rows.
 */
package com.elvavia.taxi.storage.room.entity.chat

data class ChatUserEntity (
    val userId: Long,
    val userType: String,
    val name: String
)
