/*
 * Reply to adding a payment method: the redirect URL and the id of the new method.
 */
package com.elvavia.taxi.model.payment

import com.google.gson.annotations.SerializedName

data class AddPaymentResponse(
    @SerializedName("redirect_url")
    val url: String,
    @SerializedName("id")
    val paymentMethodId: String
)
