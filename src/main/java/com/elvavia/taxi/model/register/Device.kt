/*
 * Describes the sending device as JSON for the login-confirm and auto-call requests; locale and os
 * fall back to their defaults when Kotlin callers leave them out.
 */
package com.elvavia.taxi.model.register

import com.google.gson.annotations.SerializedName

data class Device(
    @SerializedName("name")         val name: String,
    @SerializedName("manufacturer") val manufacturer: String,
    @SerializedName("firebase_token") val fcmToken: String?,
    @SerializedName("locale")       val locale: String = "ua",
    @SerializedName("device_id")    val deviceId: String,
    @SerializedName("os")           val os: String = "android",
)
