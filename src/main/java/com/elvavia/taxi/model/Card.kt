/*
 * Card data with id, number, expiry and CVC, read by Gson from JSON keys and made Parcelable
 * through the parcelize plugin.
 */
package com.elvavia.taxi.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Card(
    @SerializedName("id")
    val id: String,
    @SerializedName("number")
    val number: String = "",
    @SerializedName("expired_time")
    val expiredTime: String = "",
    @SerializedName("cvc")
    val cvc: String = "",
) : Parcelable
