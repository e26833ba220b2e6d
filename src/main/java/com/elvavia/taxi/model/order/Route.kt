/*
 * Describes a route by polyline, plain and traffic duration, and distance, mapped by Gson.
 */
package com.elvavia.taxi.model.order

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Route(@SerializedName("polyline") val polyline: String,
            @SerializedName("duration") val duration: Double,
            @SerializedName("duration_traffic") val durationTraffic: Double,
            @SerializedName("distance") val distance: Double) : Serializable {

    companion object {
        /**
         * A fixed ID keeps serialized Route data readable after compatible class changes.
         */
        private const val serialVersionUID: Long = 1
    }
}
