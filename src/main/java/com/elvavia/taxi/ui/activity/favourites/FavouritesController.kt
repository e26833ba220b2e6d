/*
 * Declares what the favourites host provides to its screens: RxJava streams of favourite, home and
 * work addresses paired with their map data, a shared selected address, navigation, saving and
 * error reporting.
 */
package com.elvavia.taxi.ui.activity.favourites

import android.content.Intent
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.favourites.FavouriteAddress
import com.elvavia.taxi.features.favourites.FavouriteAddressType
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.ui.fragment.BindFragment
import com.elvavia.taxi.util.Nullable
import io.reactivex.Observable
import kotlin.Pair

interface FavouritesController {
    fun getFavouriteAddressesObservable(): Observable<List<Pair<FavouriteAddress, MapAddress>>>
    /**
     * Home and work are wrapped in Nullable because an RxJava 2 Observable cannot emit null, so an
     * absent address can still be emitted.
     */
    fun getHomeAddressObservable(): Observable<Nullable<Pair<FavouriteAddress, MapAddress>>>
    fun getWorkAddressObservable(): Observable<Nullable<Pair<FavouriteAddress, MapAddress>>>
    fun getFavouritesLoadingObservable(): Observable<Boolean>?
    fun getSelectedAddress(): Address?
    fun navigate(fragment: BindFragment<*>, newTask: Boolean = false)
    fun loadFavourites()
    fun selectAddress(address: Address?)
    fun onAddressSaved(data: Intent, type: FavouriteAddressType, isUpdate: Boolean)
    fun clearSelectedAddress()
    fun showNetworkError()
    fun onBackPressed()
}
