/*
 * Envelope whose "data" key holds the PostPayment; its toString nests PostPayment's own toString.
 */
package com.elvavia.taxi.model.surcharge

import com.google.gson.annotations.SerializedName

class PostPaymentData(
    @SerializedName("data") val data: PostPayment,
) {
    override fun toString(): String {
        return "PostPaymentData(data=$data)"
    }
}
