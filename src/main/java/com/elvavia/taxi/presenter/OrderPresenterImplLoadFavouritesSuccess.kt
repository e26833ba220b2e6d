/*
 * Favourites success callback: it hands the favourites captured at construction, with their mapped
 * markers, to the presenter's view, and does nothing once the view is gone.
 */
package com.elvavia.taxi.presenter

import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.favourites.FavouriteAddress

internal class OrderPresenterImplLoadFavouritesSuccess(private val presenter: OrderPresenterImpl,private val favourites: List<FavouriteAddress>):Function1<List<MapAddress>, Unit> {
    override fun invoke(mapAddresses: List<MapAddress>) {
        presenter.view?.setFavourites(favourites, mapAddresses)
    }
}
