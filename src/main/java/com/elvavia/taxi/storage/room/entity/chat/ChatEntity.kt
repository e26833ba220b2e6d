/*
 * Maps a chat id, the primary key, to a request uuid and a sealed flag in chat_update; the unique
 * index lets each request uuid appear on at most one row.
 */
package com.elvavia.taxi.storage.room.entity.chat

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.squareup.moshi.JsonClass

@Entity(tableName = "chat_update", indices = [Index(value = ["request_uuid"], unique = true)])
@JsonClass(generateAdapter = true)
data class ChatEntity(
    @PrimaryKey @ColumnInfo(name = "id") val id: Long,
    @ColumnInfo(name = "request_uuid") val requestUuid: String,
    @ColumnInfo(name = "is_sealed") val isSealed: Boolean
)
