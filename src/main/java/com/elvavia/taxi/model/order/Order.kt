/*
 * Models one taxi order as Gson reads it from JSON, with each property bound to a response key by
 * its SerializedName annotation. Trip, receiver, overdraft request and several time fields are
 * nullable, so an order may arrive without them. Because Order is Serializable, Java serialization
 * of it succeeds only if every nested object it holds is serializable too. The properties declared
 * in the body hold client-side state beside the server data.
 */
package com.elvavia.taxi.model.order

import com.google.gson.annotations.SerializedName
import com.elvavia.taxi.model.Status
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.model.product.Product
import java.io.Serializable

/**
 * equals, hashCode, copy and toString use only the constructor properties, so orders that differ
 * only in the body flags compare equal, and copy resets those flags to their initial values.
 */
data class Order(
        @SerializedName("id")
        val id: String,

        @SerializedName("payment_type")
        val paymentType: PaymentWay,

        @SerializedName("original_payment_type")
        val originalPaymentType: PaymentWay?,

        @SerializedName("is_preorder")
        val isPreorder: Boolean,

        @SerializedName("extended_status")
        val status: Status,

        @SerializedName("comment")
        val comment: String?,

        @SerializedName("created_at")
        val created: String,

        @SerializedName("assigned_at")
        val assigned: String,

        @SerializedName("assigned_at_tz")
        val assignedTZ: String,

        @SerializedName("service")
        val taxiService: TaxiService,

        @SerializedName("product")
        val product: Product,

        @SerializedName("waypoints")
        var waypoints: List<WayPoint> = mutableListOf(),

        @SerializedName("route")
        val route: Route,

        @SerializedName("trip")
        val trip: Trip?,

        @SerializedName("fare")
        var fare: Fare,

        @SerializedName("is_hidden")
        val hidden: Boolean,

        @SerializedName("cancel_denied_at_tz")
        val cancelDeniedAt: String?,

        @SerializedName("cancel_type")
        val cancelType: String?,

        @SerializedName("payment_method_id")
        val paymentId: String?,

        @SerializedName("sending_at")
        val sendingAt: String? = "",

        @SerializedName("sending_at_tz")
        val sendingAtTZ: String? = "",
        @SerializedName("min_vehicle_class_order")
        val minClassOrder: Int = 0,

        @SerializedName("overdraft_request")
        val overdraftRequest: OverdraftOrderRequest? = null,

        @SerializedName("phone_number")
        val phoneNumber: String? = null,

        @SerializedName("receiver")
        val receiver: Receiver? = null

) : Serializable {
    var isNeedUpdate = false
    // Starts as an empty string rather than null, so callers must treat both empty and null as
    // having no address.
    var addressLoc: String? = ""
    // Starts at 0 until outside code assigns an arrival duration.
    var driverArriveDuration = 0
    var isShowingSuggestDialog: Boolean = false
}
