/*
 * Gson model of a debt amount alongside an optional list of individual Debt entries.
 */
package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName

class FallbackDebts(
    @SerializedName("fallback_debts_amount")
    val fallbackDebtsAmount: Int,
    @SerializedName("fallback_debts")
    val fallbackDebts: List<Debt>?
)
