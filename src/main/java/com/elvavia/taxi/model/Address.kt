/*
 * Holds one address as Gson reads it from JSON under the snake_case keys, and lets it travel
 * between Android components as a Parcel. The display helpers pick either the structured street
 * fields or the free-text displayName. cityName turns the numeric prefix of addressId into a city
 * label using the stored city metadata and the locale table. writeToParcel and
 * Creator.createFromParcel must handle the fields in the same order and with the same encodings,
 * or restored objects get shifted values.
 */
package com.elvavia.taxi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.elvavia.taxi.App
import com.elvavia.taxi.util.TaxiServicePreference
import java.io.Serializable

data class Address @JvmOverloads constructor(
    @SerializedName("display_name") val displayName: String? = null,
    @SerializedName("location") val location: StreetLocation = StreetLocation(0.0, 0.0),
    @SerializedName("address_type") var addressType: AddressType = AddressType.BUILDING,
    @SerializedName("address_id") val addressId: String? = "",
    @SerializedName("id") val id: String? = "",
    @SerializedName("city_key") val city: String = "",
    @SerializedName("street_id") val streetId: String? = "",
    @SerializedName("street_name") val streetName: String? = "",
    @SerializedName("street_number") val streetNumber: String? = "",
    @SerializedName("entrance") var entrance: String? = "",
    @SerializedName("entrance_number") var entranceNumber: Int? = 0,
    @SerializedName("street_type") val streetType: String? = null,
    @SerializedName("street_old_name") val streetOldName: String? = null,
    @SerializedName("trimmed_street_old_name") val trimmedStreetOldName: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("place_type") val placeType: String? = null,
    @SerializedName("short_street_type") val shortStreetType: String? = null,
    @SerializedName("place_name") val placeName: String? = null,
    @SerializedName("short_display_place_type") val shortDisplayPlaceType: String? = null,
    @SerializedName("display_type") val displayType: String? = null,
    @SerializedName("area") val area: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("trimmed_street_name") val trimmedStreetName: String? = null,
    @SerializedName("trimmed_area") val trimmedArea: String? = null,
    @SerializedName("is_user_address") val is_userAddress: Boolean = false
    ) : Serializable, Parcelable {

    // For a BUILDING with both parts present, streetName "Main" and streetNumber "12" give "Main
    // 12". Any other type, or a missing part, falls back to displayName, or to "" when that is
    // null.
    fun getDisplayedName(): String = if (addressType == AddressType.BUILDING &&
        !streetName.isNullOrEmpty() && !streetNumber.isNullOrEmpty())
        "$streetName $streetNumber"
    else displayName ?: ""

    fun getDisplayNameLine1(): String = getLineOrNull(0) ?: displayName ?: ""
    fun getDisplayNameLine2(): String = getLineOrNull(1) ?: ""

    // getOrNull returns null instead of throwing when the text has fewer lines than index + 1.
    private fun getLineOrNull(index: Int) = displayName?.split("\n")?.getOrNull(index)

    // Only id decides emptiness, so an address with a name and location but id "" (the default) or
    // null still counts as empty.
    val isEmpty: Boolean
        get() = id.isNullOrEmpty()

    val cityName: String
        get() {
            val cityMeta = TaxiServicePreference.cityMeta
            // Every failed step returns "" rather than null. This covers a null addressId, a
            // non-numeric prefix such as "abc-1", and a code with no matching metadata entry.
            // "12-345" yields city code 12.
            val address = addressId ?: return ""
            // The city code is the leading part of the address id, before the first "-"
            val cityId = address.split("-").firstOrNull()?.toIntOrNull() ?: return ""
            val cityMetaCustom = cityMeta.firstOrNull { it.code == cityId } ?: return ""
            val locName = cityMetaCustom.locName
            return if (locName != null) {
                // Prefers the localized string found under locName, then the metadata key, then
                // "".
                App.localeDao()[locName]?.value ?: cityMetaCustom.key ?: ""
            } else {
                cityMetaCustom.key ?: ""
            }
        }

    // 0 means the parcel carries no file descriptors.
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(displayName)
        parcel.writeSerializable(location)
        // The enum travels as its constant name and comes back through valueOf, which throws on a
        // name that no longer exists.
        parcel.writeString(addressType.name)
        parcel.writeString(addressId)
        parcel.writeString(id)
        // city is non-null, and the reader relies on that by applying !! to it.
        parcel.writeString(city)
        parcel.writeString(streetId)
        parcel.writeString(streetName)
        parcel.writeString(streetNumber)
        parcel.writeString(entrance)
        // Presence flag first, then the value when present
        val entranceNumber = entranceNumber
        if (entranceNumber == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(entranceNumber)
        }
        parcel.writeString(streetType)
        parcel.writeString(streetOldName)
        parcel.writeString(trimmedStreetOldName)
        parcel.writeString(type)
        parcel.writeString(placeType)
        parcel.writeString(shortStreetType)
        parcel.writeString(placeName)
        parcel.writeString(shortDisplayPlaceType)
        parcel.writeString(displayType)
        parcel.writeString(area)
        parcel.writeString(name)
        parcel.writeString(trimmedStreetName)
        parcel.writeString(trimmedArea)
        // The Boolean is written as 1 or 0, and the reader treats any nonzero value as true.
        parcel.writeInt(if (is_userAddress) 1 else 0)
    }

    class Creator : Parcelable.Creator<Address> {
        /**
         * Named arguments are evaluated in the order written, so this list must mirror
         * writeToParcel exactly. For entranceNumber the first readInt is the presence flag, and
         * the value is read only when that flag is nonzero.
         */
        override fun createFromParcel(source: Parcel): Address = Address(
            displayName = source.readString(),
            location = source.readSerializable() as StreetLocation,
            addressType = AddressType.valueOf(source.readString()!!),
            addressId = source.readString(),
            id = source.readString(),
            city = source.readString()!!,
            streetId = source.readString(),
            streetName = source.readString(),
            streetNumber = source.readString(),
            entrance = source.readString(),
            entranceNumber = if (source.readInt() == 0) null else source.readInt(),
            streetType = source.readString(),
            streetOldName = source.readString(),
            trimmedStreetOldName = source.readString(),
            type = source.readString(),
            placeType = source.readString(),
            shortStreetType = source.readString(),
            placeName = source.readString(),
            shortDisplayPlaceType = source.readString(),
            displayType = source.readString(),
            area = source.readString(),
            name = source.readString(),
            trimmedStreetName = source.readString(),
            trimmedArea = source.readString(),
            is_userAddress = source.readInt() != 0
        )

        /**
         * Called by the framework when it restores arrays of addresses; the slots start as null.
         */
        override fun newArray(size: Int): Array<Address?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Address> = Creator()
    }
}
