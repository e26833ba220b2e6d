/*
 * Holds a preview order reply that Gson fills from the type, link_id and payload fields, and lets
 * Android pass it between components as a Parcelable. writeToParcel writes the three fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.elvavia.taxi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PreviewOrderResponse(
    @SerializedName("type")
    val type: String?,
    @SerializedName("link_id")
    val linkId: Int?,
    @SerializedName("payload")
    val payload: PreviewOrderPayload?
): Parcelable {
    companion object CREATOR : Parcelable.Creator<PreviewOrderResponse> {
        override fun createFromParcel(parcel: Parcel): PreviewOrderResponse {
            return PreviewOrderResponse(parcel)
        }

        override fun newArray(size: Int): Array<PreviewOrderResponse?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads must keep the exact order of writeToParcel. linkId uses writeValue/readValue so that a
     * null Int survives the round trip, and the as? cast turns any non-Int value into null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable<PreviewOrderPayload>(PreviewOrderPayload::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeValue(linkId)
        parcel.writeParcelable(payload, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
