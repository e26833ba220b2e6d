/*
 * Gson model of a chat that maps the snake_case keys request_uuid and is_sealed; any field may be
 * null.
 */
package com.elvavia.taxi.features.chat.dto

import com.google.gson.annotations.SerializedName

data class ChatDTO(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("request_uuid")
    val requestUuid: String?,
    @SerializedName("is_sealed")
    val isSealed: Boolean?
)
