/*
 * Holds a driver's avatar, name, location, rating and id, with a Moshi-generated adapter and
 * ChatDriverPayloadConverter declared as its Room type converter.
 */
package com.elvavia.taxi.storage.room.entity.chat

import androidx.room.TypeConverters
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@TypeConverters(ChatDriverPayloadConverter::class)
data class ChatDriverPayloadEntity(
    val avatar: String,
    val name: String,
    val location: ChatLocationEntity,
    val rating: Double,
    val id: String
)
