package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName

/**
 * A news item as the server sends it. ttl is ISO 8601 with an offset, e.g.
 * 2025-01-01T12:00:00+0000.
 */
class NotificationDto(
    @SerializedName("id")
    val id: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("short_description")
    val shortDescription: String?,
    @SerializedName("ttl")
    val ttl: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("image")
    val image: String?,
    @SerializedName("important")
    val important: Boolean?
) {
    /**
     * Missing texts become empty strings; a missing flag is false.
     */
    fun toModel(): AppNotification = AppNotification(
        id = id.orEmpty(),
        title = title.orEmpty(),
        shortDescription = shortDescription.orEmpty(),
        ttl = ttl.orEmpty(),
        description = description,
        image = image,
        important = important ?: false
    )
}
