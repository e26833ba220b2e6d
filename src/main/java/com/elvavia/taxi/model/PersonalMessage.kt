package com.elvavia.taxi.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An in-app banner for a chat message. id is the order's request UUID; key tells the banner which
 * screen a tap opens.
 */
@Parcelize
data class PersonalMessage(
    val title: String,
    val message: String,
    val id: String,
    val driverId: String,
    val driverName: String,
    val driverDeaf: Boolean,
    val key: String
) : Parcelable
