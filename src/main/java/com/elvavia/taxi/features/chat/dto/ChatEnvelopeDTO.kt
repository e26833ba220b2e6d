/*
 * Builds outgoing chat envelopes. Each companion factory pairs a fixed message_type string with a
 * ChatEnvelopePayloadDTO in which only the fields that type uses are set, and the rest stay null.
 * Both classes carry Gson SerializedName keys, so the JSON is an object with message_type and
 * payload keys. The factories keep no state and build a new envelope on every call, so they can be
 * called in any order.
 */
package com.elvavia.taxi.features.chat.dto

import android.location.Location
import com.google.gson.annotations.SerializedName

/**
 * Both properties are nullable, so an envelope built through the primary constructor may lack a
 * type or payload, while every factory below sets both.
 */
data class ChatEnvelopeDTO(
    @SerializedName("message_type")
    val messageType: String?,
    @SerializedName("payload")
    val payload: ChatEnvelopePayloadDTO?
) {
    /**
     * Join and leave each have two factories that send the same message type. One identifies the
     * target by chat id and the other by request UUID, and neither sets both.
     */
    companion object {
        fun newTextMessage(
            chatId: Long,
            message: String
        ): ChatEnvelopeDTO {
            return ChatEnvelopeDTO(
                messageType = "text_message",
                payload = ChatEnvelopePayloadDTO(
                    chatId = chatId,
                    text = message
                )
            )
        }

        fun newImageMessage(
            chatId: Long,
            imageUrl: String
        ): ChatEnvelopeDTO {
            return ChatEnvelopeDTO(
                messageType = "image_message",
                payload = ChatEnvelopePayloadDTO(
                    chatId = chatId,
                    imageUrl = imageUrl
                )
            )
        }

        /**
         * The payload id is the time written as decimal text, so time 42 gives id "42", and two
         * messages built with the same time get the same id.
         */
        fun newLocationMessage(
            chatId: Long,
            accuracy: Double,
            altitude: Double,
            latitude: Double,
            longitude: Double,
            time: Long
        ): ChatEnvelopeDTO {
            return ChatEnvelopeDTO(
                messageType = "location_message",
                payload = ChatEnvelopePayloadDTO(
                    chatId = chatId,
                    accuracy = accuracy,
                    altitude = altitude,
                    lat = latitude,
                    lon = longitude,
                    time = time,
                    id = time.toString()
                )
            )
        }

        /**
         * Unlike newLocationMessage, this sends type "location", adds bearing and uses the request
         * UUID as the id. Location gives accuracy and bearing as Float, which are widened to
         * Double here. The time default is read anew at each call, not once.
         */
        fun newLocation(
            chatId: Long,
            requestUUID: String,
            location: Location,
            time: Long = System.currentTimeMillis()
        ): ChatEnvelopeDTO {
            return ChatEnvelopeDTO(
                messageType = "location",
                payload = ChatEnvelopePayloadDTO(
                    chatId = chatId,
                    accuracy = location.accuracy.toDouble(),
                    altitude = location.altitude.toDouble(),
                    lat = location.latitude,
                    lon = location.longitude,
                    bearing = location.bearing.toDouble(),
                    time = time,
                    id = requestUUID
                )
            )
        }

        /**
         * If both arguments are left null, every payload field is null, so with Gson's default
         * settings the payload serializes as an empty object.
         */
        fun newGetUpdates(
            offset: Int? = null,
            limit: Int? = null
        ): ChatEnvelopeDTO {
            return ChatEnvelopeDTO(
                messageType = "get_updates",
                payload = ChatEnvelopePayloadDTO(
                    offset = offset,
                    limit = limit
                )
            )
        }

        fun newJoinRequestWithChatId(chatId: Long): ChatEnvelopeDTO {
            return ChatEnvelopeDTO(
                messageType = "join_request",
                payload = ChatEnvelopePayloadDTO(
                    chatId = chatId
                )
            )
        }

        fun newJoinRequestWithRequestUUID(requestUUID: String): ChatEnvelopeDTO {
            return ChatEnvelopeDTO(
                messageType = "join_request",
                payload = ChatEnvelopePayloadDTO(
                    requestUUID = requestUUID
                )
            )
        }

        fun newLeaveRequestWithChatId(chatId: Long): ChatEnvelopeDTO {
            return ChatEnvelopeDTO(
                messageType = "leave_request",
                payload = ChatEnvelopePayloadDTO(
                    chatId = chatId
                )
            )
        }

        fun newLeaveRequestWithRequestUUID(requestUUID: String): ChatEnvelopeDTO {
            return ChatEnvelopeDTO(
                messageType = "leave_request",
                payload = ChatEnvelopePayloadDTO(
                    requestUUID = requestUUID
                )
            )
        }

        fun newReadConfirm(
            chatId: Long,
            messageId: Long
        ): ChatEnvelopeDTO {
            return ChatEnvelopeDTO(
                messageType = "read_confirm",
                payload = ChatEnvelopePayloadDTO(
                    chatId = chatId,
                    messageId = messageId
                )
            )
        }

        /**
         * isTyping is sent as given, so signalling that typing has stopped takes a separate call
         * with false.
         */
        fun newTyping(
            chatId: Long,
            isTyping: Boolean
        ): ChatEnvelopeDTO {
            return ChatEnvelopeDTO(
                messageType = "typing",
                payload = ChatEnvelopePayloadDTO(
                    chatId = chatId,
                    isTyping = isTyping
                )
            )
        }

        /**
         * The payload carries only latestUpdateId, with no chat id, so the acknowledgement is not
         * tied to any one chat.
         */
        fun newCommitUpdates(latestUpdateId: Long): ChatEnvelopeDTO {
            return ChatEnvelopeDTO(
                messageType = "commit_updates",
                payload = ChatEnvelopePayloadDTO(
                    latestUpdateId = latestUpdateId
                )
            )
        }

        fun newDisconnect(reason: String): ChatEnvelopeDTO {
            return ChatEnvelopeDTO(
                messageType = "disconnect",
                payload = ChatEnvelopePayloadDTO(
                    reason = reason
                )
            )
        }

        fun newGetRequestDetails(requestUUID: String): ChatEnvelopeDTO {
            return ChatEnvelopeDTO(
                messageType = "get_request_details",
                payload = ChatEnvelopePayloadDTO(
                    requestUUID = requestUUID
                )
            )
        }

        /**
         * This type string uses colons instead of the snake_case form of the other types, and only
         * chatUUID is set in its payload.
         */
        fun newGetRequestsSubscription(chatUUID: String): ChatEnvelopeDTO {
            return ChatEnvelopeDTO(
                messageType = "chat:sniff:on",
                payload = ChatEnvelopePayloadDTO(
                    chatUUID = chatUUID
                )
            )
        }
    }
}
