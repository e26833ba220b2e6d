package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName

/**
 * One overdraft record. type is "fare_change", "down_time" or "default"; any other value reads as
 * a manual overdraft.
 */
data class OverdraftRecords(
    @SerializedName("type")
    val type: String?,
    @SerializedName("amount")
    val amount: Int,
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("is_from_request")
    val isFromRequest: Boolean?
)
