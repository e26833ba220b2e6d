/*
 * Gson model for a socket token reply, holding the token, refresh token and error, each of which
 * may be null.
 */
package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName

data class SocketToken(
    @SerializedName("token") val token: String?,
    @SerializedName("refresh_token") val refreshToken: String?,
    @SerializedName("error") val error: String?
)
