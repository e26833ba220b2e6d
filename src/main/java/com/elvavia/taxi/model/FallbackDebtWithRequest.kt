/*
 * Gson model of a debt together with the request it came from.
 */
package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName

class FallbackDebtWithRequest(
    @SerializedName("id")
    val id: String,
    @SerializedName("amount")
    val amount: Int,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("payments")
    val payments: List<DebtPayment>?,
    @SerializedName("request")
    val request: DebtRequest?
) {
    /**
     * Copies the four shared fields into a Debt and drops request.
     */
    fun toDebt(): Debt = Debt(id, amount, createdAt, payments)
}
