/*
 * Gson maps the lowercase JSON strings to these three tip states.
 */
package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName

enum class TipStatus {
    @SerializedName("processing")
    PROCESSING,
    @SerializedName("succeeded")
    SUCCEEDED,
    @SerializedName("failed")
    FAILED
}
