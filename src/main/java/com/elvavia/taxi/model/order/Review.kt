/*
 * Wraps an order review's rating, read by Gson from the rating key.
 */
package com.elvavia.taxi.model.order

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Review(
    @SerializedName("rating") val rating: Float
) : Serializable
