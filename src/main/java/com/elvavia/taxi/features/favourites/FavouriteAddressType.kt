/*
 * Kinds of saved address, read by Gson from the lowercase JSON strings home, work and other.
 */
package com.elvavia.taxi.features.favourites

import com.google.gson.annotations.SerializedName

enum class FavouriteAddressType {
    @SerializedName("home")
    HOME,

    @SerializedName("work")
    WORK,

    @SerializedName("other")
    OTHER
}
