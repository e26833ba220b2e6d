package com.elvavia.taxi.storage.room.entity.chat

import androidx.room.TypeConverter
import com.google.gson.Gson

/**
 * Stores a driver payload as one JSON text value. ChatUpdateDao_Impl writes the payload into
 * separate columns instead, so Room does not call this.
 */
class ChatDriverPayloadConverter {
    private val gson = Gson()

    @TypeConverter
    fun toJson(payload: ChatDriverPayloadEntity?): String? = payload?.let { gson.toJson(it) }

    @TypeConverter
    fun fromJson(json: String?): ChatDriverPayloadEntity? =
        json?.let { gson.fromJson(it, ChatDriverPayloadEntity::class.java) }
}
