/*
 * Holds the order-creation request body; Gson writes it as JSON under the SerializedName keys, not
 * the property names, and with its default settings it drops the null optional fields.
 */
package com.elvavia.taxi.model.order

import com.google.gson.annotations.SerializedName

class OrderCreateRequest @JvmOverloads constructor (
        @SerializedName("service_id")
        val serviceId: Long,

        @SerializedName("product_id")
        val productId: String,

        @SerializedName("fare_id")
        val fareId: String,

        @SerializedName("start_point")
        val startPoint: Point,

        @SerializedName("end_point")
        val endPoint: Point,

        @SerializedName("start_comment")
        val startComment: String?,

        @SerializedName("comment")
        val comment: String? = null,

        @SerializedName("waypoints")
        val waypoints: List<Point>? = null,

        @SerializedName("assigned_at")
        val assigneAt: String? = null,

        @SerializedName("is_hidden")
        val isHidden: Boolean? = null,

        @SerializedName("is_preorder")
        val isPreorder: Boolean? = null,

        @SerializedName("payment_type")
        val string: String = "cash",

        @SerializedName("payment_method_id")
        val paymenMethod: String?,

        @SerializedName("overdraft_amount")
        val overdraftAmount: Int,

        @SerializedName("phone_number")
        val phoneNumber: String? = null,

        @SerializedName("receiver")
        val receiver: Receiver? = null

)
