/*
 * Holds the access token and passenger id that Gson reads from their snake_case JSON keys, and
 * lets Android pass the pair between components as a Parcelable.
 */
package com.elvavia.taxi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Token(@SerializedName("access_token") var token: String,
            @SerializedName("passenger_id") var passengerId: String) : Parcelable {

    companion object CREATOR : Parcelable.Creator<Token> {
        override fun createFromParcel(parcel: Parcel) = Token(parcel)

        override fun newArray(size: Int) = arrayOfNulls<Token>(size)
    }

    /**
     * Reads both strings in the order writeToParcel writes them; a null string throws here.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        parcel.writeString(passengerId)
    }

    override fun describeContents() = 0
}
