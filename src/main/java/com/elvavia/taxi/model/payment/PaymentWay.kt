/*
 * Lists the payment options, each holding the same string that Gson reads and writes and that
 * toString returns, plus two helpers that group them.
 */
package com.elvavia.taxi.model.payment

import com.google.gson.annotations.SerializedName

import java.io.Serializable

enum class PaymentWay(val type: String) : Serializable {
    @SerializedName("cash")
    CASH("cash"),

    @SerializedName("card")
    CARD("card"),

    @SerializedName("bonus")
    BONUS("bonus"),

    @SerializedName("phone")
    PHONE("phone"),

    @SerializedName("google_pay")
    GOOGLE_PAY("google_pay"),

    @SerializedName("apple_pay")
    APPLE_PAY("apple_pay");

    /**
     * Builds a small set on each call; only GOOGLE_PAY and CARD return true.
     */
    fun isGooglePayOrCard(): Boolean {
        return setOf(GOOGLE_PAY, CARD).contains(this)
    }

    fun isCashOrBonus(): Boolean {
        return setOf(CASH, BONUS).contains(this)
    }

    /**
     * Returns the wire string, so string templates show "google_pay" rather than the constant name
     * GOOGLE_PAY.
     */
    override fun toString(): String {
        return type
    }
}
