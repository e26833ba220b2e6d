package com.elvavia.taxi.storage.room.entity.chat

import androidx.room.TypeConverter
import com.google.gson.Gson

/**
 * Stores a message payload as one JSON text value. ChatUpdateDao_Impl writes the payload into
 * separate columns instead, so Room does not call this.
 */
class ChatMessagePayloadConverter {
    private val gson = Gson()

    @TypeConverter
    fun toJson(payload: ChatMessagePayloadEntity?): String? = payload?.let { gson.toJson(it) }

    @TypeConverter
    fun fromJson(json: String?): ChatMessagePayloadEntity? =
        json?.let { gson.fromJson(it, ChatMessagePayloadEntity::class.java) }
}
