/*
 * Cancellation state Gson reads from snake_case keys; cancelTime comes from
 * cancel_allowed_by_time_until and may be null.
 */
package com.elvavia.taxi.model.order

import com.google.gson.annotations.SerializedName

data class CancelStatus(
        @SerializedName("is_trip_cancel_enabled") val isTripCancelEnabled: Boolean,
        @SerializedName("trip_cancel_count") val tripCancelCount: Int,
        @SerializedName("trip_cancel_limit") val tripCancelLimit: Int,
        @SerializedName("is_cancel_allowed_by_time") val isCancelAllowedByTime: Boolean,
        @SerializedName("cancel_allowed_by_time_until") val cancelTime: String?
)
