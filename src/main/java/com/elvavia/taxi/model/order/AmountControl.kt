/*
 * Optional min and max bounds, either of which may be null, read by Gson and Java-serializable.
 */
package com.elvavia.taxi.model.order

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AmountControl(
        @SerializedName("min") val min: Double?,
        @SerializedName("max") val max: Double?
) : Serializable
