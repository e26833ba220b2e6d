/*
 * Gson request body that carries a payment method type and a phone number.
 */
package com.elvavia.taxi.model.payment

import com.google.gson.annotations.SerializedName

class PaymentRequest(
    @SerializedName("payment_method_type") val type: String,
    @SerializedName("phone_number") val phone: String
)
