/*
 * Payment states read from lowercase JSON strings through each SerializedName; Gson turns an
 * unrecognised string into null.
 */
package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName

enum class DebtPaymentStatus {
    @SerializedName("processing")
    PROCESSING,
    @SerializedName("succeeded")
    SUCCEEDED,
    @SerializedName("failed")
    FAILED,
    @SerializedName("canceled")
    CANCELED
}
