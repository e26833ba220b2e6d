package com.elvavia.taxi.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A shared trip opened by link: the watcher token and the claims read from it.
 */
@Parcelize
data class OrderPreview(
    val socketToken: String,
    val requestId: String,
    val phone: String,
    val contactPhone: String
) : Parcelable
