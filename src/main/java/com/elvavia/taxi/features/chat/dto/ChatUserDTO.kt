package com.elvavia.taxi.features.chat.dto

import com.google.gson.annotations.SerializedName

/**
 * The sender of an update, or the connected user. userType is "driver" or "passenger".
 */
data class ChatUserDTO(
    @SerializedName("user_id")
    val userId: Long?,
    @SerializedName("user_type")
    val userType: String?,
    @SerializedName("name")
    val name: String?
)
