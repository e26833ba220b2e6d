/*
 * Moves a delivery between Android components with hand-written Parcelable code: direction flag,
 * both addresses, payer flag, contact phone, username and payment choice. writeToParcel and the
 * Parcel constructor must keep the same field order, because a Parcel stores values without names.
 */
package com.elvavia.taxi.model

import android.os.Parcel
import android.os.Parcelable
import com.elvavia.taxi.model.payment.PaymentMethod
import com.elvavia.taxi.model.payment.PaymentWay

class DeliveryInfo(
    val isSending: Boolean,
    val startAddress: Address,
    val endAddress: Address,
    val isSenderPays: Boolean,
    val phoneNumber: String,
    val username: String,
    val paymentWay: PaymentWay,
    val paymentMethod: PaymentMethod?
) : Parcelable {
    /**
     * Reads fields in writeToParcel's order, and any nonzero byte means true. The non-null asserts
     * throw if an address or string was written as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(Address::class.java.classLoader)!!,
        parcel.readParcelable(Address::class.java.classLoader)!!,
        parcel.readByte() != 0.toByte(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readSerializable() as PaymentWay,
        parcel.readSerializable() as PaymentMethod?
    )

    /**
     * Each Boolean is written as byte 1 or 0. paymentWay and paymentMethod use Java serialization,
     * so a null paymentMethod reads back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isSending) 1 else 0)
        parcel.writeParcelable(startAddress, flags)
        parcel.writeParcelable(endAddress, flags)
        parcel.writeByte(if (isSenderPays) 1 else 0)
        parcel.writeString(phoneNumber)
        parcel.writeString(username)
        parcel.writeSerializable(paymentWay)
        parcel.writeSerializable(paymentMethod)
    }

    override fun describeContents(): Int = 0

    /**
     * A named companion object gives the class the static CREATOR field that Android looks up to
     * rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<DeliveryInfo> {
        override fun createFromParcel(parcel: Parcel): DeliveryInfo = DeliveryInfo(parcel)
        override fun newArray(size: Int): Array<DeliveryInfo?> = arrayOfNulls(size)
    }

}
