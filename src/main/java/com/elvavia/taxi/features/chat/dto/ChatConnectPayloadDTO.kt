/*
 * Gson model of a connect payload carrying a version string and a user.
 */
package com.elvavia.taxi.features.chat.dto

import com.google.gson.annotations.SerializedName

data class ChatConnectPayloadDTO(
    @SerializedName("version")
    val version: String?,
    @SerializedName("user")
    val user: ChatUserDTO?
)
