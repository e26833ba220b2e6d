/*
 * Keeps the favourites list in memory in front of another FavouritesInteractor. getAll asks the
 * wrapped interactor only when the cache is stale. A successful save or remove just marks the
 * cache stale, and every error goes straight to onError.
 */
package com.elvavia.taxi.features.favourites.interactor

import com.elvavia.taxi.features.favourites.FavouriteAddress

/**
 * Caching implementation of [FavouritesInteractor]: the list loaded by [getAll] is kept
 * until a favourite is saved or removed, or the cache is cleared.
 *
 */
class CachedFavouritesInteractor(

        private val origin: FavouritesInteractor = DefaultFavouritesInteractor()

) : FavouritesInteractor {


    /**
     * Being an object, this cache is shared by every CachedFavouritesInteractor instance, so
     * invalidation by one instance affects all of them.
     */
    private object Cache {

        var isActualFavourites = false


        val favourites = mutableListOf<FavouriteAddress>()
    }


    companion object {

        /**
         * Resets the shared cache, so the next getAll on any instance goes to the wrapped
         * interactor.
         */
        fun clearCache() {
            Cache.isActualFavourites = false
            Cache.favourites.clear()
        }
    }


    override fun getAll(onSuccess: (List<FavouriteAddress>) -> Unit, onError: (Throwable) -> Unit) {
        if (Cache.isActualFavourites) {
            // Hands out a copy so callers cannot change the cached list.
            onSuccess(ArrayList(Cache.favourites))

        } else {
            // On failure the flag stays false, so the next call retries the load.
            origin.getAll(
                    onSuccess = { favouriteAddresses ->
                        Cache.isActualFavourites = true
                        Cache.favourites.clear()
                        Cache.favourites.addAll(favouriteAddresses)
                        onSuccess(ArrayList(Cache.favourites))
                    },
                    onError = onError
            )
        }
    }


    override fun save(favourite: FavouriteAddress,
                      onSuccess: (FavouriteAddress) -> Unit,
                      onError: (Throwable) -> Unit) {
        // The cached list is not edited here; clearing the flag on success is enough to force a
        // reload on the next getAll.
        origin.save(
                favourite = favourite,
                onSuccess = { newFavourite ->
                    Cache.isActualFavourites = false
                    onSuccess(newFavourite)
                },
                onError = onError
        )
    }


    override fun remove(favourite: FavouriteAddress, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        origin.remove(
                favourite = favourite,
                onSuccess = {
                    Cache.isActualFavourites = false
                    onSuccess()
                },
                onError = onError
        )
    }


    override fun unbind() {
        origin.unbind()
    }
}
