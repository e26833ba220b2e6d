/*
 * Wraps the list of orders Gson reads from the data key.
 */
package com.elvavia.taxi.model.order

import com.google.gson.annotations.SerializedName

class ActiveOrdersResponse(@SerializedName("data") val data: List<Order>)
