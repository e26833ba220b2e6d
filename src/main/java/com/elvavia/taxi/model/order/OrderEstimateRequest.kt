/*
 * Holds the request body for a fare estimate over one route and several product ids, which Gson
 * serializes under its SerializedName keys.
 */
package com.elvavia.taxi.model.order

import com.google.gson.annotations.SerializedName
import com.elvavia.taxi.util.UserSettingsPref

/**
 * The passangerId default calls UserSettingsPref.getUserId() on each construction that omits it,
 * so it takes the user id stored at that moment.
 */
class OrderEstimateRequest (
        @SerializedName("service")
        val serviceId: Long,

        @SerializedName("product_ids")
        val productIds: List<String>,

        @SerializedName("start_point")
        val startPoint: Point,

        @SerializedName("end_point")
        val endPoint: Point,

        @SerializedName("waypoints")
        val waypoints: List<Point>? = null,

        @SerializedName("assigned_at")
        val assignedAt: String? = null,

        @SerializedName("passenger_id")
        val passangerId: String = UserSettingsPref.getUserId(),

        @SerializedName("promo_code")
        val promotionCodeId: String? = null,

        @SerializedName("payment_method")
        val promotionCodePaymentMethod: PromotionCodePaymentMethod? = null,

        @SerializedName("added_value")
        val addedValue: Double? = null
    ) {

    /**
     * Gson writes these constants as "cash" and "card" from their SerializedName, not from the
     * constant names.
     */
    enum class PromotionCodePaymentMethod {
        @SerializedName("cash")
        CASH,

        @SerializedName("card")
        CARD
    }
}
