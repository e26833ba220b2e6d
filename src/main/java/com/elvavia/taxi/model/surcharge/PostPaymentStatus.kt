/*
 * Overall post-payment states; adds pending and failed to the result values, and Gson reads
 * unknown strings as null.
 */
package com.elvavia.taxi.model.surcharge

import com.google.gson.annotations.SerializedName

enum class PostPaymentStatus {
    @SerializedName("pending")
    PENDING,

    @SerializedName("processing")
    PROCESSING,

    @SerializedName("succeeded")
    SUCCEEDED,

    @SerializedName("failed")
    FAILED,

    @SerializedName("canceled")
    CANCELED,
}
