/*
 * Carries an order's charged, bonus and paid amounts with payment way and status, filled by Gson
 * from the snake_case key in each annotation.
 */
package com.elvavia.taxi.model.order

import com.google.gson.annotations.SerializedName
import com.elvavia.taxi.model.payment.PaymentWay
import java.io.Serializable

/**
 * paymentStatus is the only mutable, nullable field, so it can be absent or updated after parsing.
 */
data class Receipt(
    @SerializedName("amount") val amount: Double,
    @SerializedName("passenger_bonus") val bonus: Double,
    @SerializedName("payment_amount") val paymentAmount: Double,
    @SerializedName("paid_time_amount") val paidTimeAmount: Double,
    @SerializedName("paid_waiting_time_amount") val waitingPaidTimeAmount: Double,
    @SerializedName("paid_amount") val paidAmount: Double,
    @SerializedName("payment_type") val paymentType: PaymentWay,
    @SerializedName("payment_status") var paymentStatus: PaymentStatus?
) : Serializable
