/*
 * Unwraps a response whose single "data" key holds an Order.
 */
package com.elvavia.taxi.model.order

import com.google.gson.annotations.SerializedName

class OrderResponse (
    @SerializedName("data")
    val data: Order
)
