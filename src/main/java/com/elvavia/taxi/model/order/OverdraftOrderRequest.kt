/*
 * Request body with an overdraft amount and a completion flag; it is Serializable, so Java
 * serialization can carry it.
 */
package com.elvavia.taxi.model.order

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OverdraftOrderRequest (
    @SerializedName("is_completed")
    val isCompleted: Boolean,

    @SerializedName("amount")
    val amount: Int
) : Serializable
