/*
 * Kinds of post-payment charge, mapped from the strings default, down_time and fare_change.
 */
package com.elvavia.taxi.model.surcharge

import com.google.gson.annotations.SerializedName

enum class PostPaymentType {
    @SerializedName("default")
    DEFAULT,

    @SerializedName("down_time")
    DOWN_TIME,

    @SerializedName("fare_change")
    FARE_CHANGE,
}
