/*
 * Gson model of the request behind a debt: its id, creation time and optional waypoints.
 */
package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName
import com.elvavia.taxi.model.order.WayPoint

class DebtRequest(
    @SerializedName("id")
    val id: String,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("waypoints")
    val waypoints: List<WayPoint>?
)
