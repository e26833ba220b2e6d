/*
 * A saved payment method read by Gson. Its defaults let Java callers build one from just an id and
 * a type, and it can be turned into a Card.
 */
package com.elvavia.taxi.model.payment

import com.google.gson.annotations.SerializedName
import com.elvavia.taxi.model.Card
import java.io.Serializable

data class PaymentMethod @JvmOverloads constructor(
    @SerializedName("uuid")
    val id: String,
    @SerializedName("type")
    val type: PaymentWay,
    @SerializedName("is_default")
    val default: Boolean = false,
    @SerializedName("is_active")
    val active: Boolean = true,
    @SerializedName("title")
    val title: String = "",
    @SerializedName("masked_card")
    val mask: String = "",
    @SerializedName("valid_till")
    val validTill: String = "",
    @SerializedName("phone_number")
    var phone: String = ""
) : Serializable {

    /**
     * Only the id, the masked number and the expiry carry over to the Card, while the type, title,
     * flags and phone are dropped.
     */
    fun toCard(): Card = Card(
        id = id,
        number = mask,
        expiredTime = validTill
    )

    /**
     * Lists all eight constructor fields in declaration order, including the phone number.
     */
    override fun toString(): String {
        return "PaymentMethod(id=$id, type=$type, default=$default, active=$active, title=$title, mask=$mask, validTill=$validTill, phone=$phone)"
    }
}
