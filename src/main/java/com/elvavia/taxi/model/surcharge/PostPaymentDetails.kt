/*
 * Payment part of a PostPayment: type, processing result, amount and a nullable mobile-payment
 * flag that stays null when its key is absent.
 */
package com.elvavia.taxi.model.surcharge

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PostPaymentDetails(
    @SerializedName("id") val id: String,
    @SerializedName("type") val type: PostPaymentType, // default, down_time, fare_change
    @SerializedName("status") val status: PostPaymentResult, // processing, succeeded, canceled
    @SerializedName("amount") val amount: Double,
    @SerializedName("is_mobile_payment_allowed") val isMobilePaymentAllowed: Boolean?,
) : Serializable {
    /**
     * The text is split across two literals; the second starts with the comma, so the joined
     * output reads as one list.
     */
    override fun toString(): String {
        return "PostPaymentDetails(id=$id, type=$type, status=$status, amount=$amount" +
                ", isMobilePaymentAllowed=$isMobilePaymentAllowed)"
    }
}
