/*
 * Runs the address-search step of adding or editing a favourite address. An AddressView handles
 * typing and picking, and its callbacks are forwarded to FavouritesAddAddressPresenter, which
 * sends search results and saved or recent address lists back through the View methods here. An
 * address can also arrive from SelectOnMapActivity or AddUnknownAddressActivity as an activity
 * result. Once an address is chosen, openEntranceScreen either goes back to the previous screen
 * when editing or moves on to FavouritesAddEntranceFragment. newInstance configures the presenter
 * right after construction, before any view exists, and onViewCreated already calls into it.
 */
package com.elvavia.taxi.ui.activity.favourites

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.FragmentFavouritesAddAddressBinding
import com.elvavia.taxi.extension.safePost
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.favourites.FavouriteAddress
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.Ride
import com.elvavia.taxi.presenter.favourites.FavouritesAddAddressPresenter
import com.elvavia.taxi.ui.activity.AddUnknownAddressActivity
import com.elvavia.taxi.ui.activity.SelectOnMapActivity
import com.elvavia.taxi.ui.customview.AddressView
import com.elvavia.taxi.util.KeyboardUtil

class FavouritesAddAddressFragment : BaseFavouritesFragment<FavouritesAddAddressPresenter.View>(), FavouritesAddAddressPresenter.View, AddressView.Callback {
    companion object {
        /**
         * Request code for SelectOnMapActivity; onActivityResult matches results against it.
         */
        private const val RC_SELECT_ON_MAP = 1246

        /**
         * editedAddress defaults to null; FavouritesAddEntranceFragment.openAddressScreen passes a
         * non-null one when it reopens this step for an existing address.
         */
        fun newInstance(
            type: AddFavouriteType,
            editedAddress: MapAddress? = null
        ): FavouritesAddAddressFragment {
            val fragment = FavouritesAddAddressFragment()
            // The presenter is a field created together with the fragment, so it can be configured
            // here before the fragment is attached or has a view.
            fragment.presenter.setType(type)
            fragment.presenter.setEditedAddress(editedAddress)
            return fragment
        }
    }

    private var _binding: FragmentFavouritesAddAddressBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private val presenter = FavouritesAddAddressPresenter()

    override fun getPresenter() = presenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = FragmentFavouritesAddAddressBinding
        .inflate(inflater, container, false)
        .apply { _binding = this }
        .root

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference stops the fragment from holding on to the destroyed view
        // hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter receives the address from getSelectedAddress before any listener is
        // attached.
        presenter.selectAddress(getSelectedAddress())

        binding.apply {
            toolbarLayout.setOnNavigationBackIconClickListener { onBackPressed() }
            // The toolbar action opens map selection, and its result comes back through
            // onActivityResult with RC_SELECT_ON_MAP.
            toolbarLayout.setOnActionClickListener { openSelectOnMap() }

            addressView.setCallback(this@FavouritesAddAddressFragment)
        }

        // Opening the keyboard is posted through safePost instead of being run directly inside
        // onViewCreated.
        safePost {
            KeyboardUtil.openKeyboard(requireContext())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_SELECT_ON_MAP && resultCode == Activity.RESULT_OK) {
            // A missing data intent or missing extra yields null, and the result is then ignored;
            // an extra of another type would make the cast throw.
            val address = data?.getSerializableExtra("extra_address_object") as Address?
            if (address != null) {
                presenter.openEntranceScreen(address)
            }
        } else if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            binding.addressView.showUnknownAddressAdded()
        }
    }

    private fun openSelectOnMap() {
        startActivityForResult(
            Intent(requireContext(), SelectOnMapActivity::class.java).putExtra(
                "extra_is_start_address_changes", true
            ), RC_SELECT_ON_MAP
        )
    }

    override fun onPeekHeightChanged(view: AddressView, heightPx: Int) {

    }

    override fun onAddressRequest(view: AddressView, city: String?, request: String, streetId: String?) {
        // city is not used; only the typed text and the optional street id reach the presenter.
        presenter.searchAddress(request, streetId)
    }

    override fun onAddressSelected(view: AddressView, address: Address, isStartAddressChanges: Boolean, city: String?, isSearch: Boolean) {
        // Uses the same presenter entry point as a map-picked address in onActivityResult;
        // isStartAddressChanges, city and isSearch are not used.
        presenter.openEntranceScreen(address)
    }

    override fun onMyAddressRemoveIntent(view: AddressView, address: Address) {
        presenter.removeMyAddress(address)
    }

    override fun onStartRecentAddressRemoveIntent(view: AddressView, address: Address) {
        presenter.removeStartRecentAddress(address)
    }

    override fun onEndRecentAddressRemoveIntent(view: AddressView, address: Address) {
        presenter.removeEndRecentAddress(address)
    }

    override fun onAddNewAddressClicked(view: AddressView, address: String) {
        startActivityForResult(AddUnknownAddressActivity.newIntent(requireContext(), address), 16)
    }

    override fun onRideSelected(view: AddressView, ride: Ride) {
    }

    override fun onAddFavouriteClicked(view: AddressView, type: AddFavouriteType) {
    }

    override fun onExpandedByUser(view: AddressView, isStartAddressChanges: Boolean) {
    }

    override fun onRideRemoveIntent(view: AddressView, ride: Ride) {
    }

    override fun onSelectCityClicked(view: AddressView) {
    }

    override fun onSelectOnMapClicked(view: AddressView, isStartAddressChanges: Boolean, city: String?) {
    }

    override fun showNetworkError() {
        Toast.makeText(requireContext(), R.string.network_error, Toast.LENGTH_LONG).show()
    }

    override fun setAddresses(addresses: List<Address>) {
        binding.addressView.setAddresses(addresses)
    }

    override fun setMyAddresses(myAddresses: List<Address>, mapAddresses: List<MapAddress>) {
        binding.addressView.setMyAddresses(myAddresses, mapAddresses)
    }

    override fun removeMyAddress(myAddress: Address) {
        binding.addressView.removeMyAddress(myAddress)
    }

    override fun setSelectedAddress(address: MapAddress) {
        // Shows an already chosen address by expanding the AddressView with its details text.
        binding.addressView.expand(true, address.details)
    }

    override fun setTitle(titleRes: Int) {
        binding.toolbarLayout.setTitle(titleRes)
    }

    override fun openEntranceScreen(type: AddFavouriteType, address: Address, isEdit: Boolean) {
        // The address is recorded through selectAddress before either branch runs, whether or not
        // this is an edit.
        selectAddress(address)

        // When editing, the screen goes back; when adding, a new entrance screen is pushed for the
        // same type and address.
        if (isEdit) {
            onBackPressed()
        } else {
            navigate(FavouritesAddEntranceFragment.newInstance(type, address))
        }
    }

    override fun setStartRecentAddresses(recentAddresses: List<Address>, mapAddresses: List<MapAddress>) {
        binding.addressView.setStartRecentAddresses(recentAddresses, mapAddresses)
    }

    override fun setEndRecentAddresses(recentAddresses: List<Address>, mapAddresses: List<MapAddress>) {
        binding.addressView.setEndRecentAddresses(recentAddresses, mapAddresses)
    }

    override fun onCollapsedMessageClicked(view: AddressView) {
    }

    override fun onSlideOffsetChanged(view: AddressView, offset: Float) {
    }

    override fun onExpanded(view: AddressView) {
    }

    override fun onCollapsed(view: AddressView) {
    }

    override fun onFavouriteSelected(view: AddressView, favourite: FavouriteAddress, isStartAddressChanges: Boolean, city: String?) {
    }

    override fun onFavouriteRemoveIntent(view: AddressView, favourite: FavouriteAddress) {
    }
}
