/*
 * Maps the payment result strings processing, succeeded and canceled to constants for Gson.
 */
package com.elvavia.taxi.model.surcharge

import com.google.gson.annotations.SerializedName

enum class PostPaymentResult {
    @SerializedName("processing")
    PROCESSING,

    @SerializedName("succeeded")
    SUCCEEDED,

    @SerializedName("canceled")
    CANCELED,
}
