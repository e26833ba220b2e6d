/*
 * Gson-mapped promotion code that gives non-null values through the PromotionCode interface.
 * Scalar fields are fixed when the constructor runs, while type, payment method, products and uses
 * left are worked out on each read. Products come from TaxiServicePreference using the stored
 * product keys. Equality and hash use only the uuid.
 */
package com.elvavia.taxi.features.useraccount.retrofit.dto

import com.google.gson.annotations.SerializedName
import com.elvavia.taxi.features.useraccount.model.PromotionCode
import com.elvavia.taxi.features.useraccount.model.PromotionCodeType
import com.elvavia.taxi.features.useraccount.model.PromotionPaymentMethod
import com.elvavia.taxi.model.product.Product
import com.elvavia.taxi.util.TaxiServicePreference

/**
 * Parameters without val only feed the initializers below; productKeys alone is kept as a field,
 * under product_keys.
 */
class PromotionCodeDTO(

    _uuid: String?,
    _code: String?,
    _validTill: String?,
    _discountPercentage: Double?,
    _maxDiscountAmount: Double?,
    _maxUses: Int?,
    _uses: Int?,
    _title: String?,
    _body: String?,
    _type: PromotionCodeType?,
    _paymentMethod: PromotionPaymentMethod?,
    @SerializedName(value = "product_keys")
    private val productKeys: List<String>?
) : PromotionCode {

    /**
     * Each scalar below is set once from its nullable argument, e.g. a null _uses gives 0 and a
     * null _code gives empty text.
     */
    @SerializedName(value = "uuid")
    override val uuid: String = _uuid.orEmpty()

    @SerializedName(value = "code")
    override val code: String = _code.orEmpty()

    @SerializedName(value = "valid_till")
    override val validTill: String = _validTill.orEmpty()

    @SerializedName(value = "discount_percentage")
    override val discountPercentage: Double = _discountPercentage ?: 0.0

    @SerializedName(value = "max_discount_amount")
    override val maxDiscountAmount: Double = _maxDiscountAmount ?: 0.0

    @SerializedName(value = "max_uses")
    override val maxUses: Int = _maxUses ?: 0

    @SerializedName(value = "uses")
    override val uses: Int = _uses ?: 0

    @SerializedName(value = "title")
    override val title: String = _title.orEmpty()

    @SerializedName(value = "body")
    override val body: String = _body.orEmpty()

    /**
     * Kept nullable, so the default is chosen when type is read instead of being stored.
     */
    @SerializedName(value = "type")
    private val typeValue: PromotionCodeType? = _type

    /**
     * A missing type reads as ALL.
     */
    override val type: PromotionCodeType get() = typeValue ?: PromotionCodeType.ALL

    @SerializedName(value = "payment_method")
    private val paymentMethodValue: PromotionPaymentMethod? = _paymentMethod

    /**
     * A missing method reads as ANY, which both allowed flags below accept.
     */
    override val paymentMethod: PromotionPaymentMethod get() = paymentMethodValue ?: PromotionPaymentMethod.ANY

    /**
     * Looked up again on every read, so the result follows whatever TaxiServicePreference holds at
     * that moment; a null key list is passed on unchanged.
     */
    override val products: List<Product> get() = TaxiServicePreference.getProducts(ids = productKeys)

    /**
     * CARD or ANY gives true; CASH gives false.
     */
    override val isCardAllowed: Boolean
        get() = paymentMethod in setOf(PromotionPaymentMethod.CARD, PromotionPaymentMethod.ANY)

    /**
     * CASH or ANY gives true; CARD gives false.
     */
    override val isCashAllowed: Boolean
        get() = paymentMethod in setOf(PromotionPaymentMethod.CASH, PromotionPaymentMethod.ANY)

    /**
     * Not clamped: maxUses 5 and uses 2 give 3, uses above maxUses gives a negative value, and two
     * missing values give 0.
     */
    override val usesLeft: Int get() = maxUses - uses

    /**
     * Building this string reads products, so it also runs the TaxiServicePreference lookup.
     */
    override fun toString(): String {
        return "PromotionCode(uuid=$uuid, code=$code, validTill=$validTill, discountPercentage=$discountPercentage," +
            "maxDiscountAmount=$maxDiscountAmount, maxUses=$maxUses, uses=$uses, title=$title, body=$body, type=$type," +
            " paymentMethod=$paymentMethod, products=$products)"
    }

    /**
     * Matches any PromotionCode with the same uuid, whatever its class or other fields.
     */
    override fun equals(other: Any?): Boolean {
        return other is PromotionCode && uuid == other.uuid
    }

    /**
     * Hashes uuid alone, in step with equals.
     */
    override fun hashCode(): Int {
        return uuid.hashCode()
    }
}
