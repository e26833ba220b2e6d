/*
 * Gson request body that pairs a service id and a payment method id with a whole-number amount.
 */
package com.elvavia.taxi.model.payment

import com.google.gson.annotations.SerializedName

data class PaymentOverdraftRequest(
    @SerializedName("service_id") val serviceId: String,
    @SerializedName("payment_method_id") val paymentMethodId: String,
    @SerializedName("amount") val amount: Int
)
