package com.elvavia.taxi.model

import com.elvavia.taxi.model.order.Order
import com.google.gson.annotations.SerializedName

/**
 * One page of trip history.
 */
class HistoryResponse(
    @SerializedName("data")
    val data: List<Order>,
    @SerializedName("meta")
    val meta: Meta
)
