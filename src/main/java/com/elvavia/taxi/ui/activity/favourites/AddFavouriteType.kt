/*
 * Links each kind of favourite address to the string resources shown when adding it and to the
 * FavouriteAddressType it is saved as.
 */
package com.elvavia.taxi.ui.activity.favourites

import androidx.annotation.StringRes
import com.elvavia.taxi.R
import com.elvavia.taxi.features.favourites.FavouriteAddressType

enum class AddFavouriteType(@StringRes val addAddressTitleRes: Int, @StringRes val addEntranceTitleRes: Int,
                            @StringRes val addEntranceAddressHintRes: Int, val favouriteType: FavouriteAddressType) {
    HOME(R.string.add_home_address, R.string.home, R.string.home_address, FavouriteAddressType.HOME),
    WORK(R.string.add_work_address, R.string.work, R.string.work_address, FavouriteAddressType.WORK),
    /**
     * FAVOURITE uses the same resource for both the entrance title and the hint. It is saved as
     * OTHER.
     */
    FAVOURITE(R.string.add_favourite_address, R.string.favourite_address, R.string.favourite_address,
        FavouriteAddressType.OTHER)
}
