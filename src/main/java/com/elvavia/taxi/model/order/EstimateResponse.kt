/*
 * Fare estimate Gson reads from JSON; isIncreasingDemand maps is_used_surge, arriveTime maps eta
 * and may be null, and rideTime is a Double.
 */
package com.elvavia.taxi.model.order

import com.google.gson.annotations.SerializedName

data class EstimateResponse(
        @SerializedName("fares") val fares: List<Fare>,
        @SerializedName("expires_at") val expiresAt: Long,
        @SerializedName("is_used_surge") val isIncreasingDemand: Boolean = false,
        @SerializedName("route") val route: Route,
        @SerializedName("eta") val arriveTime: String?,
        @SerializedName("ride_time") val rideTime: Double
)
