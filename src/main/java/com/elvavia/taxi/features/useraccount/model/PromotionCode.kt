package com.elvavia.taxi.features.useraccount.model

import com.elvavia.taxi.model.product.Product
import java.io.Serializable

/**
 * Read-only view of a promotion code. The DTO that implements it turns missing values into empty,
 * zero or default values. Serializable, so that a screen can keep it in its arguments.
 */
interface PromotionCode : Serializable {

    val uuid: String
    val code: String
    val validTill: String
    val discountPercentage: Double
    val maxDiscountAmount: Double
    val maxUses: Int
    val uses: Int
    val usesLeft: Int
    val title: String
    val body: String
    val type: PromotionCodeType
    val paymentMethod: PromotionPaymentMethod
    val isCardAllowed: Boolean
    val isCashAllowed: Boolean
    val products: List<Product>
}
