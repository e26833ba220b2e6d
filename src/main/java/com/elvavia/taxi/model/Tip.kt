/*
 * Gson model of one tip, holding its id, status and amount. It is Serializable, so it can be
 * passed in Java-serialized form.
 */
package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Tip(
    @SerializedName("id") val id: String,
    @SerializedName("status") val status: TipStatus,
    @SerializedName("amount") val amount: Double
) : Serializable
