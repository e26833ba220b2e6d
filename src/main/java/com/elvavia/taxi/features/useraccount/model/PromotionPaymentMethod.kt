/*
 * Payment kinds a promotion code accepts; ANY lets both card and cash through.
 */
package com.elvavia.taxi.features.useraccount.model

import com.google.gson.annotations.SerializedName

enum class PromotionPaymentMethod {
    @SerializedName("any")
    ANY,

    @SerializedName("cash")
    CASH,

    @SerializedName("card")
    CARD
}
