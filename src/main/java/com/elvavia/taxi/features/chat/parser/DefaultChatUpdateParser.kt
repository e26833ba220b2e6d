/*
 * Converts a chat update JSON string into ChatUpdateEntity records with Gson, and accepts either a
 * list of updates or a single update. The list shape is tried first. On a syntax error, the string
 * is parsed again as a single update, and that update is wrapped in a one-element list. Each DTO
 * is then mapped field by field into entities. Missing values are replaced by fixed defaults, so
 * ids, names, coordinates and flags in the result are non-null.
 */
package com.elvavia.taxi.features.chat.parser

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.elvavia.taxi.features.chat.dto.ChatUpdatesListDTO
import com.elvavia.taxi.features.chat.dto.ChatSingleUpdateDTO
import com.elvavia.taxi.storage.room.entity.chat.ChatDriverPayloadEntity
import com.elvavia.taxi.storage.room.entity.chat.ChatEntity
import com.elvavia.taxi.storage.room.entity.chat.ChatLocationEntity
import com.elvavia.taxi.storage.room.entity.chat.ChatMessageEntity
import com.elvavia.taxi.storage.room.entity.chat.ChatMessagePayloadEntity
import com.elvavia.taxi.storage.room.entity.chat.ChatUpdateEntity
import com.elvavia.taxi.storage.room.entity.chat.ChatUserEntity

/**
 * Stateless apart from its Gson instance, so one parser can be reused for many payloads.
 */
class DefaultChatUpdateParser : ChatUpdateParser {
    /**
     * A plain Gson with default settings, so DTO field names must match the JSON keys unless the
     * DTOs annotate them.
     */
    private val gson = Gson()

    /**
     * Returns an empty list rather than null when the JSON carries no payload.
     */
    override fun parse(json: String): List<ChatUpdateEntity> {
        val dtos: ChatUpdatesListDTO =
            try {
                // Throws JsonSyntaxException when the JSON does not fit the list shape, for
                // example when payload is an object instead of an array.
                gson.fromJson(json, ChatUpdatesListDTO::class.java)
            } catch (ex: JsonSyntaxException) {
                // Payload is a single update rather than a list
                val single = gson.fromJson(json, ChatSingleUpdateDTO::class.java)
                // The second fromJson is outside the try, so a JsonSyntaxException here reaches
                // the caller. A null single payload gives a null list, which parse turns into an
                // empty result.
                ChatUpdatesListDTO(single.payload?.let { listOf(it) }, single.type)
            }

        // Each payload item becomes one entity, in the same order. Absent numeric ids and
        // timestamps become 0, strings become empty, and isSealed becomes false.
        return dtos.payload?.map {
            // The message payload is built only when the message carries one. Inside it, a missing
            // driver rating becomes 5.0 and missing coordinates become 0.0, 0.0. Nullable message
            // fields such as text and readAt pass through unchanged.
            ChatUpdateEntity(
                id = it.id ?: 0,
                user = ChatUserEntity(
                    it.user?.userId ?: 0,
                    it.user?.userType ?: "",
                    it.user?.name ?: ""
                ),
                messageType = it.messageType ?: "",
                message = ChatMessageEntity(
                    id = it.message?.id ?: 0,
                    createdAt = it.message?.createdAt ?: 0,
                    requestStatus = it.message?.requestStatus,
                    isHidden = it.message?.isHidden,
                    chatAction = it.message?.chatAction,
                    text = it.message?.text,
                    readAt = it.message?.readAt,
                    payload = it.message?.payload?.let { messagePayload ->
                        ChatMessagePayloadEntity(
                            status = messagePayload.status ?: "",
                            validTill = messagePayload.validTill ?: 0,
                            driver = ChatDriverPayloadEntity(
                                avatar = messagePayload.driver?.avatar ?: "",
                                name = messagePayload.driver?.name ?: "",
                                location = ChatLocationEntity(
                                    messagePayload.driver?.location?.latitude ?: 0.0,
                                    messagePayload.driver?.location?.longitude ?: 0.0
                                ),
                                rating = messagePayload.driver?.rating ?: 5.0,
                                id = messagePayload.driver?.id ?: ""
                            )
                        )
                    },
                    relatedMessageId = it.message?.relatedMessageId,
                    isPinned = it.message?.isPinned,
                    location = it.message?.location
                ),
                chat = ChatEntity(
                    id = it.chat?.id ?: 0,
                    requestUuid = it.chat?.requestUuid ?: "",
                    isSealed = it.chat?.isSealed ?: false
                )
            )
        } ?: listOf()
    }
}
