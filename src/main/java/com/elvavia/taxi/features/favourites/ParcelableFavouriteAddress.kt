/*
 * Immutable saved address that implements Android Parcelable, so it can be written to a Parcel and
 * rebuilt from one. writeToParcel and Creator.createFromParcel must handle fields in the same
 * order: uuid, type name, id, address, entrance, point, comment, label, icon. Reordering either
 * side alone shifts every later value.
 */
package com.elvavia.taxi.features.favourites

import android.os.Parcel
import android.os.Parcelable

import com.elvavia.taxi.model.StreetLocation

class ParcelableFavouriteAddress(
    override val uuid: String?,
    override val addressType: FavouriteAddressType,
    override val addressId: String,
    override val address: String,
    override val entrance: String?,
    override val point: StreetLocation,
    override val comment: String?,
    override val label: String?,
    override val icon: String?
) : FavouriteAddress, Parcelable {

    constructor(favourite: FavouriteAddress) : this(
        favourite.uuid,
        favourite.addressType,
        favourite.addressId,
        favourite.address,
        favourite.entrance,
        favourite.point,
        favourite.comment,
        favourite.label,
        favourite.icon
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uuid)
        // The enum is stored by constant name and read back with valueOf, so renaming a constant
        // makes reading older parcels throw.
        parcel.writeString(addressType.name)
        parcel.writeString(addressId)
        parcel.writeString(address)
        parcel.writeString(entrance)
        // writeSerializable requires StreetLocation to be java.io.Serializable. It is read back
        // with readSerializable and a cast.
        parcel.writeSerializable(point)
        parcel.writeString(comment)
        parcel.writeString(label)
        parcel.writeString(icon)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableFavouriteAddress> = Creator()
    }

    class Creator : Parcelable.Creator<ParcelableFavouriteAddress> {
        override fun createFromParcel(parcel: Parcel): ParcelableFavouriteAddress {
            // The !! on type, id and address holds because those properties are non-null, so the
            // writer never stores null there.
            return ParcelableFavouriteAddress(
                parcel.readString(),
                FavouriteAddressType.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readSerializable() as StreetLocation,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Gives an array of nulls of the requested size, as Parcelable.Creator expects for typed
         * arrays.
         */
        override fun newArray(size: Int): Array<ParcelableFavouriteAddress?> = arrayOfNulls(size)
    }
}
