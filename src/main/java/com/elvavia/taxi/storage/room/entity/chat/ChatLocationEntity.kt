package com.elvavia.taxi.storage.room.entity.chat

/**
 * The driver's position in a chat update, stored in the two MESSAGE_PAYLOAD_DRIVER_LOCATION
 * columns.
 */
data class ChatLocationEntity(
    val latitude: Double,
    val longitude: Double
)
