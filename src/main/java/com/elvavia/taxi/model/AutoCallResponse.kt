/*
 * Carries an access token, passenger ID and phone number through a Parcel as three strings, always
 * in that order.
 */
package com.elvavia.taxi.model

import android.os.Parcel
import android.os.Parcelable

class AutoCallResponse(
    val accessToken: String,
    val passengerId: String,
    val phoneNumber: String
) : Parcelable {
    /**
     * Reads the strings in the order writeToParcel writes them; the !! throws if any slot holds
     * null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!, parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accessToken)
        parcel.writeString(passengerId)
        parcel.writeString(phoneNumber)

    }

    override fun describeContents() = 0

    /**
     * The platform uses CREATOR to rebuild instances and arrays from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<AutoCallResponse> {
        override fun createFromParcel(parcel: Parcel) = AutoCallResponse(parcel)

        override fun newArray(size: Int) = arrayOfNulls<AutoCallResponse>(size)
    }
}
