/*
 * Gson model of a product bonus: whether one exists, its value and calculated value, and whether
 * the value is a percentage.
 */
package com.elvavia.taxi.model.product

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ProductBonus(
    @SerializedName("has_bonus")
    val hasBonus: Boolean,
    @SerializedName("value")
    val value: Double,
    @SerializedName("calculated_value")
    val calculatedValue: Double,
    @SerializedName("is_percent")
    val isPercent: Boolean
) : Serializable
