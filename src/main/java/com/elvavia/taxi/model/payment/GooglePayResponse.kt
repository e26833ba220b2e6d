/*
 * Google Pay reply: the status is always present, while the message and the payment method id may
 * be absent.
 */
package com.elvavia.taxi.model.payment

import com.google.gson.annotations.SerializedName

data class GooglePayResponse(
    @SerializedName("status")
    val status: String,
    @SerializedName("message")
    val message: String?,
    @SerializedName("payment_method_id")
    val paymentId: String?
)
