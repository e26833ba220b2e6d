/*
 * Holds an account's balance, overdraft balance and optional overdraft records, read from JSON by
 * Gson.
 */
package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName

data class Account(
    @SerializedName("balance")
    val balance: Double,

    @SerializedName("overdraft_balance")
    val overdraftBalance: Int,

    @SerializedName("overdraft_records")
    val overdraftRecords: List<OverdraftRecords>?
) {
}
