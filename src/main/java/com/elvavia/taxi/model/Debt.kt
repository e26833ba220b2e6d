/*
 * Gson model of a debt with its amount, creation time string and optional list of payments.
 */
package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName

class Debt(
    @SerializedName("id")
    val id: String,
    @SerializedName("amount")
    val amount: Int,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("payments")
    val payments: List<DebtPayment>?
)
