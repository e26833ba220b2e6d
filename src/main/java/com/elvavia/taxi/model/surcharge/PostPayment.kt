/*
 * Describes one post-payment: its id, nullable overall status, payment details and expiry text. It
 * is Serializable, and PostPaymentDetails and the enums are Serializable too, so the whole object
 * graph can be serialized.
 */
package com.elvavia.taxi.model.surcharge

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PostPayment(
    @SerializedName("id") val id: String,
    @SerializedName("status") val status: PostPaymentStatus?,
    @SerializedName("payment") val payment: PostPaymentDetails,
    @SerializedName("expires_at") val expiresAt: String,
) : Serializable {
    override fun toString(): String {
        return "PostPayment(id=$id, status=$status, payment=$payment, expiresAt=$expiresAt)"
    }
}
