/*
 * Base class for favourites fragments that sends every FavouritesController call on to the hosting
 * context. Child fragments therefore share the host's navigation, address streams, loading state
 * and selected address. The host is stored in onAttach and released in onDetach. Outside that
 * window, commands do nothing and getSelectedAddress returns null. The observable getters then
 * return Observable.empty(), which completes without emitting anything.
 */
package com.elvavia.taxi.ui.activity.favourites

import android.content.Context
import android.content.Intent
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.favourites.FavouriteAddress
import com.elvavia.taxi.features.favourites.FavouriteAddressType
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.ui.fragment.BindFragment
import com.elvavia.taxi.util.Nullable
import io.reactivex.Observable

abstract class BaseFavouritesFragment<V : Any> : BindFragment<V>(), FavouritesController {

    private var controller: FavouritesController? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Attaching to a host that does not implement FavouritesController fails at once, rather
        // than letting every later call do nothing.
        controller = context as? FavouritesController
            ?: throw IllegalStateException("parent must implement FavouritesController")
    }

    override fun onDetach() {
        super.onDetach()
        // Releases the host so a detached fragment keeps no reference to it.
        controller = null
    }

    override fun navigate(fragment: BindFragment<*>, newTask: Boolean) {
        controller?.navigate(fragment, newTask)
    }

    override fun onBackPressed() {
        controller?.onBackPressed()
    }

    /**
     * A subscriber that subscribes while detached gets completion only and no value.
     */
    override fun getHomeAddressObservable(): Observable<Nullable<Pair<FavouriteAddress, MapAddress>>> =
        controller?.getHomeAddressObservable() ?: Observable.empty()

    override fun getWorkAddressObservable(): Observable<Nullable<Pair<FavouriteAddress, MapAddress>>> =
        controller?.getWorkAddressObservable() ?: Observable.empty()

    override fun getFavouriteAddressesObservable(): Observable<List<Pair<FavouriteAddress, MapAddress>>> =
        controller?.getFavouriteAddressesObservable() ?: Observable.empty()

    override fun getFavouritesLoadingObservable(): Observable<Boolean> {
        return controller?.getFavouritesLoadingObservable() ?: Observable.empty()
    }

    override fun selectAddress(address: Address?) {
        controller?.selectAddress(address)
    }

    override fun clearSelectedAddress() {
        controller?.clearSelectedAddress()
    }

    /**
     * Null can mean either that nothing is selected or that the fragment is detached.
     */
    override fun getSelectedAddress(): Address? = controller?.getSelectedAddress()

    override fun onAddressSaved(data: Intent, type: FavouriteAddressType, isUpdate: Boolean) {
        controller?.onAddressSaved(data, type, isUpdate)
    }

    override fun loadFavourites() {
        controller?.loadFavourites()
    }

    override fun showNetworkError() {
        controller?.showNetworkError()
    }
}
