/*
 * Data models that Gson fills from the trip preview JSON. Parcelize generates the Parcelable code,
 * so both classes can be put into an Intent or a Bundle. The payload holds its route as a list of
 * PreviewOrderAddress, so that class must stay Parcelable too.
 */
package com.elvavia.taxi.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The shared trip as the watcher socket sends it. Every field may be missing.
 */
@Parcelize
data class PreviewOrderPayload(
    @SerializedName("uuid")
    val uuid: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("addresses")
    val addresses: List<PreviewOrderAddress>?,
    @SerializedName("start_comment")
    val startComment: String?,
    @SerializedName("first_name")
    val firstName: String?,
    @SerializedName("driver_rating")
    val driverRating: Double?,
    @SerializedName("phone_number")
    val phoneNumber: String?,
    @SerializedName("driver_id")
    val driverId: String?,
    @SerializedName("driver_phone")
    val driverPhone: String?,
    @SerializedName("brand")
    val brand: String?,
    @SerializedName("model")
    val model: String?,
    @SerializedName("color")
    val color: String?,
    @SerializedName("number")
    val number: String?,
    @SerializedName("cab_latitude")
    val cabLatitude: Double?,
    @SerializedName("cab_longitude")
    val cabLongitude: Double?
) : Parcelable

/**
 * One stop of the previewed route. Its JSON uses plain latitude and longitude keys, unlike the
 * cab_ prefixed position of the payload, and any of its three values may be null.
 */
@Parcelize
data class PreviewOrderAddress(
    @SerializedName("name")
    val name: String?,
    @SerializedName("latitude")
    val latitude: Double?,
    @SerializedName("longitude")
    val longitude: Double?
) : Parcelable
