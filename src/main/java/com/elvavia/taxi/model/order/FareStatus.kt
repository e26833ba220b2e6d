/*
 * Lists a fare's availability states, each read by Gson from its lowercase JSON string.
 */
package com.elvavia.taxi.model.order

import com.google.gson.annotations.SerializedName

enum class FareStatus {
    @SerializedName("available")
    AVAILABLE,

    @SerializedName("unavailable")
    UNAVAILABLE,

    @SerializedName("not_recommend")
    NOT_RECOMMEND
}
