/*
 * Gson model that holds the server's timestamp field as a Long named timeInSeconds.
 */
package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName

class ServerTime(
        @SerializedName("timestamp") val timeInSeconds: Long
)
