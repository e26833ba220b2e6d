/*
 * Lists payment states; each constant uses the same string as its Gson SerializedName and as type,
 * so change the two together.
 */
package com.elvavia.taxi.model.order

import com.google.gson.annotations.SerializedName
import java.io.Serializable

enum class PaymentStatus (val type: String) : Serializable {
    @SerializedName("undefined")
    UNDEFINED("undefined"),

    @SerializedName("in_progress")
    IN_PROGRESS("in_progress"),

    @SerializedName("succeeded")
    SUCCEEDED("succeeded"),

    @SerializedName("failed")
    FAILED("failed")
}
