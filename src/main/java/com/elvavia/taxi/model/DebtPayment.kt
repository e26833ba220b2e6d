package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName

/**
 * One payment of a fallback debt; id is what the status request polls.
 */
class DebtPayment(
    @SerializedName("id")
    val id: String,
    @SerializedName("status")
    val status: DebtPaymentStatus
)
