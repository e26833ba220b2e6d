/*
 * Describes one fare offer as parsed by Gson, each property bound to its JSON key; only the added
 * value can change after parsing, and the class is Serializable so an instance can be stored or
 * passed whole.
 */
package com.elvavia.taxi.model.order

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Fare(
    @SerializedName("id")
    val id: String?,
    @SerializedName("amount")
    val amount: Double,
    @SerializedName("value")
    val value: Double,
    @SerializedName("added_value")
    var addValue: Double, //加价价格
    @SerializedName("down_time")
    val downTime: Long,
    @SerializedName("product")
    val productId: String?,
    @SerializedName("amount_without_discount")
    val amountWithoutDiscount: Double,
    @SerializedName("status")
    val status: FareStatus?, //可用性
    @SerializedName("min_amount")
    val minAmount: Double?,
    @SerializedName("max_amount")
    val maxAmount: Double?,
    @SerializedName("amount_control")
    val amountControl: AmountControl?,
    @SerializedName("discount")
    val discount: Double? = null

) : Serializable {
    companion object {
        /**
         * Kept fixed so serialized copies keep loading while the fields stay compatible.
         */
        private const val serialVersionUID: Long = 1
    }
}
