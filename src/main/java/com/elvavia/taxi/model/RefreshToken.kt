/*
 * Gson model carrying the refresh_token field, which is null when absent.
 */
package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName

data class RefreshToken(
        @SerializedName("refresh_token") val token: String?
)
