/*
 * Contract for loading, saving and removing favourite addresses. Results are reported through
 * success and error callbacks instead of return values.
 */
package com.elvavia.taxi.features.favourites.interactor

import com.elvavia.taxi.features.favourites.FavouriteAddress

interface FavouritesInteractor {

    fun getAll(onSuccess: (List<FavouriteAddress>) -> Unit, onError: (Throwable) -> Unit)

    fun save(favourite: FavouriteAddress,
             onSuccess: (FavouriteAddress) -> Unit,
             onError: (Throwable) -> Unit)

    fun remove(favourite: FavouriteAddress,
               onSuccess: () -> Unit,
               onError: (Throwable) -> Unit)

    fun unbind()
}
