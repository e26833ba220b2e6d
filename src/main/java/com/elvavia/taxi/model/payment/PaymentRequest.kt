package com.elvavia.taxi.model.payment

import com.google.gson.annotations.SerializedName

/**
 * Gson sends phone under the key ic_phone_white, not phone.
 */
class PaymentRequest(
    @SerializedName("payment_method_type") val type: String,
    @SerializedName("ic_phone_white") val phone: String
)
