/*
 * Shows the user's saved home, work and favourite addresses in one list and routes list actions to
 * other favourites screens. When the view is created, it passes the base class's home, work,
 * favourites and loading observables to the presenter. The fragment implements the presenter's
 * View, and each show or hide method writes into a single adapter that keeps separate home, work
 * and favourites slots. Adapter callbacks either navigate to add or entrance screens or ask the
 * presenter to remove an entry; when removal is confirmed, the entry is dropped locally and
 * favourites are reloaded.
 */
package com.elvavia.taxi.ui.activity.favourites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.elvavia.taxi.databinding.FragmentFavouritesSavedAddressesBinding
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.favourites.FavouriteAddress
import com.elvavia.taxi.presenter.favourites.FavouritesSavedAddressesPresenter
import com.elvavia.taxi.ui.customview.LockableLinearLayoutManager

class FavouritesSavedAddressesFragment
    : BaseFavouritesFragment<FavouritesSavedAddressesPresenter.View>(),
    FavouritesSavedAddressesPresenter.View {

    // Non-null only between onCreateView and onDestroyView; reading binding outside that window
    // throws a NullPointerException from the !! in the getter.
    private var _binding: FragmentFavouritesSavedAddressesBinding? = null
    private val binding
        get() = _binding!!

    companion object {
        fun newInstance() = FavouritesSavedAddressesFragment()
    }

    private val presenter = FavouritesSavedAddressesPresenter()
    override fun getPresenter() = presenter

    // Built lazily once and kept for the fragment's lifetime, so it outlives view recreation and
    // keeps its data. The first lambda opens the add-address screen for a type, the second opens
    // the entrance screen for an existing address, and the trailing lambda is the remove action.
    private val favouriteAddressesAdapter: FavouriteAddressAdapter by lazy {
        FavouriteAddressAdapter(
            { addFavouriteType ->
                navigate(
                    FavouritesAddAddressFragment.newInstance(addFavouriteType)
                )
            },
            { addFavouriteType, addressToEdit ->
                navigate(
                    FavouritesAddEntranceFragment.newInstance(
                        addFavouriteType,
                        addressToEdit
                    )
                )
            }
        ) {
            presenter.removeFavourite(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = FragmentFavouritesSavedAddressesBinding.inflate(
        inflater,
        container,
        false
    ).also { _binding = it }.root

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment from holding the destroyed view hierarchy
        // while it sits on the back stack.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        clearSelectedAddress()
        presenter.observeHomeAddresses(getHomeAddressObservable())
        presenter.observeWorkAddresses(getWorkAddressObservable())
        presenter.observeFavouritesAddresses(getFavouriteAddressesObservable())
        presenter.observeFavouritesLoading(getFavouritesLoadingObservable())

        binding.toolbarLayout.setOnNavigationBackIconClickListener {
            onBackPressed()
        }

        // A new RecyclerView is created with each view, so the retained adapter has to be attached
        // again every time.
        binding.rvFavouritesAddresses.layoutManager = LockableLinearLayoutManager(requireContext())
        binding.rvFavouritesAddresses.adapter = favouriteAddressesAdapter
    }

    // The progress bar and the list container are mutually exclusive: show=true makes pb visible
    // and hides llFavourites, and false does the reverse.
    override fun showLoading(show: Boolean) {
        binding.pb.showOrGone(show)
        binding.llFavourites.showOrGone(!show)
    }

    override fun showHomeAddress(favourite: FavouriteAddress, mapAddress: MapAddress) {
        favouriteAddressesAdapter.setHome(favourite to mapAddress)
    }

    // Passing null empties the home slot in the adapter instead of showing a stale pair.
    override fun hideHomeAddress() {
        favouriteAddressesAdapter.setHome(null)
    }

    override fun showWorkAddress(favourite: FavouriteAddress, mapAddress: MapAddress) {
        favouriteAddressesAdapter.setWork(favourite to mapAddress)
    }

    override fun hideWorkAddress() {
        favouriteAddressesAdapter.setWork(null)
    }

    override fun showFavouriteAddresses(mapAddresses: List<Pair<FavouriteAddress, MapAddress>>) {
        favouriteAddressesAdapter.setFavourites(mapAddresses)
    }

    // The entry is removed from the adapter at once, and loadFavourites then refreshes the list
    // from the source.
    override fun removeFavourite(favourite: FavouriteAddress) {
        favouriteAddressesAdapter.remove(favourite)
        loadFavourites()
    }
}
