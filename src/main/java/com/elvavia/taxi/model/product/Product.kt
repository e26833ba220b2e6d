/*
 * Holds one product, with fields Gson fills from JSON and mutable fare state outside the
 * constructor. It crosses Android component boundaries as a Parcelable: the secondary constructor
 * reads exactly the sequence writeToParcel writes. Identity rests on id alone, so sets and maps
 * treat products with the same id as one. The display name goes through a locale lookup when a
 * localized key exists.
 */
package com.elvavia.taxi.model.product

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.elvavia.taxi.App
import com.elvavia.taxi.model.order.FareStatus

import java.io.Serializable

class Product(
    @SerializedName("id")
    val id: String,
    @SerializedName("display_name")
    val displayName: String,
    @SerializedName("icon")
    val icon: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("is_default")
    var isDefault: Boolean,
    @SerializedName("cost_preorder")
    val costPreorder: Double,
    @SerializedName("display_order")
    val displayOrder: Int,
    @SerializedName("loc_display_name")
    val locName: String?,
    @SerializedName("loc_description")
    val locDescription: String?
) : Serializable, Parcelable {
    var productBonus: ProductBonus? = null

    var status: FareStatus? = null

    var selected: Boolean = false

    var fareAmount: Double = 0.0
    var amountWithoutDiscount: Double = 0.0
    var fareId: String? = ""
    var isIncreasingDemand: Boolean = false
    var isNotAvailable: Boolean = false
    var minAmount: Double? = null
    var maxAmount: Double? = null
    var fareValue: Double = 0.0
    var discount: Double = 0.0
    var addedFareValue: Double = 0.0

    /**
     * The && binds before ||, so the product is unavailable when its status says so, or when
     * isNotAvailable is set and the discount truncates to zero. A discount of 0.7 gives toInt() 0
     * and counts as none, while 1.2 keeps the product available.
     */
    val isUnavailable: Boolean
        get() = status == FareStatus.UNAVAILABLE || isNotAvailable && discount.toInt() == 0

    /**
     * Reads fields in the order writeToParcel writes them, so any reorder or new field must change
     * both. Null strings for non-null properties become empty strings, and booleans come back from
     * a 1 or 0 byte.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readByte() != 0.toByte(),
            parcel.readDouble(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString()) {
        selected = parcel.readByte() != 0.toByte()
        fareAmount = parcel.readDouble()
        amountWithoutDiscount = parcel.readDouble()
        fareId = parcel.readString()
        isIncreasingDemand = parcel.readByte() != 0.toByte()
        isNotAvailable = parcel.readByte() != 0.toByte()
        // readValue pairs with writeValue, so a null bound survives the round trip, which
        // readDouble could not carry.
        minAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        maxAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        fareValue = parcel.readDouble()
        discount = parcel.readDouble()
        addedFareValue = parcel.readDouble()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(displayName)
        parcel.writeString(icon)
        parcel.writeString(type)
        parcel.writeByte(if (isDefault) 1 else 0)
        parcel.writeDouble(costPreorder)
        parcel.writeInt(displayOrder)
        parcel.writeString(locName)
        parcel.writeString(locDescription)
        parcel.writeByte(if (selected) 1 else 0)
        parcel.writeDouble(fareAmount)
        parcel.writeDouble(amountWithoutDiscount)
        parcel.writeString(fareId)
        parcel.writeByte(if (isIncreasingDemand) 1 else 0)
        parcel.writeByte(if (isNotAvailable) 1 else 0)
        parcel.writeValue(minAmount)
        parcel.writeValue(maxAmount)
        parcel.writeDouble(fareValue)
        parcel.writeDouble(discount)
        parcel.writeDouble(addedFareValue)
    }

    override fun describeContents(): Int {
        return 0
    }
    /**
     * Compares id only, so fare amounts, selection and status never affect equality; hashCode uses
     * the same id to keep the contract.
     */
    override fun equals(other: Any?): Boolean {
        return other is Product && id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Uses displayName when locName is null or empty. Otherwise it looks locName up in the locale
     * store and falls back to displayName when the lookup or its value is null.
     */
    val name: String get() {
        return if (locName.isNullOrEmpty()) {
            displayName
        } else {
            App.localeDao().get(locName)?.value ?: displayName
        }
    }

    companion object CREATOR : Parcelable.Creator<Product> {
        private const val serialVersionUID: Long = 1

        override fun createFromParcel(parcel: Parcel): Product {
            return Product(parcel)
        }

        override fun newArray(size: Int): Array<Product?> {
            return arrayOfNulls(size)
        }
    }
}
