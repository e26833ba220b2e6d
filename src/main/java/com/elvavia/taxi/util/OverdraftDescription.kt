/*
 * Lists the overdraft reasons and maps each one to a display text read from TaxiServicePreference
 * each time it is asked for. A parcel carries only the constant's name, and reading it back uses
 * valueOf.
 */
package com.elvavia.taxi.util

import android.os.Parcel
import android.os.Parcelable

enum class OverdraftDescription: Parcelable {
    DOWN_TIME, FARE_CHANGE, DEFAULT;

    val message: String
        get() = when(this) {
            DOWN_TIME -> TaxiServicePreference.overdraftDownTimeText
            FARE_CHANGE -> TaxiServicePreference.overdraftFareChangeText
            DEFAULT -> TaxiServicePreference.overdraftDefaultText
        }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OverdraftDescription> {
            override fun newArray(size: Int): Array<OverdraftDescription?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(source: Parcel): OverdraftDescription {
                // A null string fails at !!, and a name that is not a constant makes valueOf
                // throw.
                return valueOf(source.readString()!!)
            }
        }

        /**
         * Matches names ignoring case, so "down_time" gives DOWN_TIME; an unknown cause gives null
         * instead of an exception.
         */
        fun fromCause(overdraftCause: String): OverdraftDescription? {
            return setOf(DOWN_TIME, FARE_CHANGE, DEFAULT)
                .firstOrNull { it.name.equals(overdraftCause, ignoreCase = true) }
        }

        /**
         * Reverse lookup by current text; if two texts are equal ignoring case, the first one in
         * set order wins.
         */
        fun fromMessage(message: String): OverdraftDescription? {
            return setOf(DOWN_TIME, FARE_CHANGE, DEFAULT)
                .firstOrNull { it.message.equals(message, ignoreCase = true) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }
}
