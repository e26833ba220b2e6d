/*
 * Gson model of a ride: its id and the list of waypoints read from addresses.
 */
package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName
import com.elvavia.taxi.model.order.WayPoint

data class Ride(
    @SerializedName("addresses") val addresses: List<WayPoint>,
    @SerializedName("id") val id: String
)
