/*
 * Models a driver found for a ride request and can build one from a chat update, using empty
 * strings, zero and a 0,0 location for missing payload fields.
 */
package com.elvavia.taxi.features.chat.model

import com.elvavia.taxi.model.Cab
import com.elvavia.taxi.model.Location
import com.elvavia.taxi.storage.room.entity.chat.ChatUpdateEntity
import com.elvavia.taxi.util.DateUtil

data class FoundDriver(
    val requestId: String,
    val avatar: String,
    val name: String,
    val location: Location,
    val validTill: Long,
    val rating: Double,
    val uuid: String
) {
    /**
     * Payload validTill is multiplied by 1000 (e.g. 90 becomes 90000) before
     * DateUtil.fixServerTime; a missing value passes 0.
     */
    constructor(update: ChatUpdateEntity) : this(
        requestId = update.chat.requestUuid,
        avatar = update.message.payload?.driver?.avatar ?: "",
        name = update.message.payload?.driver?.name ?: "",
        location = update.message.payload?.driver?.location?.let {
            Location(
                latitude = it.latitude,
                longitude = it.longitude
            )
        } ?: Location(0.0, 0.0),
        validTill = DateUtil.fixServerTime((update.message.payload?.validTill ?: 0L) * 1000),
        rating = update.message.payload?.driver?.rating ?: 0.0,
        uuid = update.message.payload?.driver?.id ?: ""
    )

    fun toCab() = Cab("", 0.0, location)

    /**
     * Evaluated on every read against the device clock, so the same instance turns expired once
     * time passes validTill.
     */
    val isExpired get() = validTill <= System.currentTimeMillis()
}
