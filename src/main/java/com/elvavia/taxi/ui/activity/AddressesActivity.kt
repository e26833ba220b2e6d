/*
 * Hosts the route editor: a RecyclerView of stops backed by TripAddressesAdapter, and an
 * AddressView search sheet for adding a stop. Actions from the adapter and the sheet are forwarded
 * to AddressesPresenter, which owns the route. The presenter calls back through the View methods
 * to update the list, the sheet and the price. It also hands over the result intent, which is set
 * with setResult each time it arrives, so leaving the screen returns the latest route. Picking on
 * the map and adding an unknown address happen in child activities, whose results come back
 * through onActivityResult.
 */
package com.elvavia.taxi.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.Toast
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ActivityAddressesBinding
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.showOrInvisible
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.favourites.FavouriteAddress
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.Ride
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.model.optionsride.OptionsRideData
import com.elvavia.taxi.model.product.Product
import com.elvavia.taxi.presenter.AddressesPresenter
import com.elvavia.taxi.ui.activity.favourites.AddFavouriteType
import com.elvavia.taxi.ui.adapter.tripaddresses.TripAddressesAdapter
import com.elvavia.taxi.ui.adapter.tripaddresses.TripAddressesItemMoveCallback
import com.elvavia.taxi.ui.customview.AddressView
import java.io.Serializable

/**
 * Route editor: the stops of the trip, which can be reordered, removed or added, with the price
 * re-estimated after each change. The edited route goes back to the caller as the activity result.
 */
class AddressesActivity : BaseActivity(), AddressesPresenter.View, AddressView.Callback,
    TripAddressesAdapter.Callback {

    /**
     * Inflated on first use; setContentView in onCreate is that first use, so every later access
     * reads the same views.
     */
    private val binding by lazy { ActivityAddressesBinding.inflate(layoutInflater) }

    /**
     * Bound to this view in onCreate and unbound in onDestroy.
     */
    private val presenter = AddressesPresenter()

    /**
     * The adapter reports remove, add, drag and reorder events back to this activity through
     * TripAddressesAdapter.Callback.
     */
    private val adapter = TripAddressesAdapter(this)

    /**
     * Drag handling for the list; it must be attached to the RecyclerView in onCreate before
     * onDragClicked can start a drag.
     */
    private val itemTouchHelper = ItemTouchHelper(TripAddressesItemMoveCallback(adapter))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        binding.toolbarView.setOnNavigationBackIconClickListener { onBackPressed() }
        binding.rvAddresses.layoutManager = LinearLayoutManager(this)
        binding.rvAddresses.adapter = adapter
        itemTouchHelper.attachToRecyclerView(binding.rvAddresses)

        // The search sheet is hidden until a stop is added.
        binding.addressView.setPeekHeight(0)
        // Search, selection, removal, map and new-address events from the sheet come back to the
        // AddressView.Callback methods below.
        binding.addressView.setCallback(this)

        // After recreation the presenter's saved state replaces the original extras.
        presenter.bindView(this, savedInstanceState ?: intent.extras)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The presenter writes its state into the same bundle that onCreate passes to bindView
        // after recreation.
        presenter.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unbindView()
        binding.addressView.onDestroy()
    }

    override fun onBackPressed() {
        // Back first closes an open search sheet. Only when the sheet cannot collapse does the
        // activity finish, returning the result already set.
        if (binding.addressView.canCollapse()) {
            binding.addressView.collapse()
        } else {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled child screen leaves the route as it was.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQUEST_SELECT_ON_MAP -> {
                // The map screen returns the picked Address as a Serializable under the key it was
                // sent with; a missing or differently typed extra is ignored.
                val address = data?.getSerializableExtra("extra_address_object") as? Address ?: return
                presenter.onAddressSelected(address)
                binding.addressView.collapse()
            }
            // The unknown-address screen returns no address, so the sheet only shows its notice.
            REQUEST_ADD_UNKNOWN_ADDRESS -> binding.addressView.showUnknownAddressAdded()
        }
    }

    // region AddressesPresenter.View

    override fun updateActivityResult(activityResult: Int, intent: Intent) {
        // The last call before finish decides what the caller receives.
        setResult(activityResult, intent)
    }

    override fun setAddresses(addresses: List<Address>, mapAddresses: List<MapAddress>) {
        adapter.setAddresses(addresses, mapAddresses)
    }

    override fun setMyAddresses(addresses: List<Address>, mapAddresses: List<MapAddress>) {
        binding.addressView.setMyAddresses(addresses, mapAddresses)
    }

    override fun setStartRecentAddresses(addresses: List<Address>, mapAddresses: List<MapAddress>) {
        binding.addressView.setStartRecentAddresses(addresses, mapAddresses)
    }

    override fun setEndRecentAddresses(addresses: List<Address>, mapAddresses: List<MapAddress>) {
        binding.addressView.setEndRecentAddresses(addresses, mapAddresses)
    }

    override fun setPrice(price: Int) {
        // Shown as a bare integer with no formatting.
        binding.tvPrice.text = price.toString()
    }

    override fun removeAddress(address: Address) {
        adapter.removeAddress(address)
    }

    override fun showNetworkErrorMessage() {
        Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show()
    }

    override fun addAddress(address: Address, mapAddress: MapAddress) {
        adapter.addAddress(address, mapAddress)
    }

    override fun showSearchAddressResponse(addresses: List<Address>) {
        binding.addressView.setAddresses(addresses)
    }

    override fun removeMyAddress(address: Address) {
        binding.addressView.removeMyAddress(address)
    }

    override fun showPrice(show: Boolean) {
        binding.llPriceContainer.showOrGone(show)
    }

    override fun showPriceProgress(show: Boolean) {
        // While loading, the spinner is shown and the price texts are hidden with showOrInvisible,
        // not showOrGone.
        binding.pgPrice.showOrGone(show)
        binding.tvPrice.showOrInvisible(!show)
        binding.tvPriceChar.showOrInvisible(!show)
    }

    // endregion

    // region TripAddressesAdapter.Callback

    override fun onRemoveAddressIntent(address: Address) {
        // The adapter only reports the request; the row leaves the list through the removeAddress
        // view method.
        presenter.removeAddress(address)
    }

    override fun onAddAddressIntent() {
        // Opens the sheet, whose peek height is zero, so the user can choose the new stop.
        binding.addressView.expand(false)
    }

    override fun onDragClicked(holder: TripAddressesAdapter.AddressViewHolder) {
        // Starts dragging the row from its handle through the helper attached in onCreate.
        itemTouchHelper.startDrag(holder)
    }

    override fun onAddressesOrderChanged(addresses: List<Address>) {
        // The order as the adapter now holds it goes to the presenter, which owns the route.
        presenter.changeAddressesOrder(addresses)
    }

    // endregion

    // region AddressView.Callback

    override fun onAddressRequest(view: AddressView, city: String?, request: String, streetId: String?) {
        // The city argument is not used; the search runs with the query text and street id only.
        presenter.searchAddress(request, streetId)
    }

    override fun onAddressSelected(
        view: AddressView,
        address: Address,
        isStartAddressChanges: Boolean,
        city: String?,
        isSearch: Boolean
    ) {
        // Handled the same way as a stop picked on the map: the presenter adds it, then the sheet
        // closes.
        presenter.onAddressSelected(address)
        binding.addressView.collapse()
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
        // The result arrives in onActivityResult under REQUEST_ADD_UNKNOWN_ADDRESS.
        startActivityForResult(AddUnknownAddressActivity.newIntent(this, address), REQUEST_ADD_UNKNOWN_ADDRESS)
    }

    /**
     * The map opens at the last stop of the route, when there is one.
     */
    override fun onSelectOnMapClicked(view: AddressView, isStartAddressChanges: Boolean, city: String?) {
        val intent = Intent(this, SelectOnMapActivity::class.java)
        // Without a selected stop the map gets no address extra; city may also be null.
        presenter.getSelectedAddressOrNull()?.let {
            // The cast selects the Serializable overload of putExtra, matching the
            // getSerializableExtra read in onActivityResult.
            intent.putExtra("extra_address_object", it as Serializable)
        }
        intent.putExtra("extra_city", city)
        startActivityForResult(intent, REQUEST_SELECT_ON_MAP)
    }

    /**
     * AddressView callbacks that this screen does not react to are left as no-ops.
     */
    override fun onPeekHeightChanged(view: AddressView, heightPx: Int) {
    }

    override fun onSlideOffsetChanged(view: AddressView, offset: Float) {
    }

    override fun onExpanded(view: AddressView) {
    }

    override fun onCollapsed(view: AddressView) {
    }

    override fun onRideSelected(view: AddressView, ride: Ride) {
    }

    override fun onExpandedByUser(view: AddressView, isStartAddressChanges: Boolean) {
    }

    override fun onRideRemoveIntent(view: AddressView, ride: Ride) {
    }

    override fun onAddFavouriteClicked(view: AddressView, type: AddFavouriteType) {
    }

    override fun onFavouriteSelected(
        view: AddressView,
        favourite: FavouriteAddress,
        isStartAddressChanges: Boolean,
        city: String?
    ) {
    }

    override fun onFavouriteRemoveIntent(view: AddressView, favourite: FavouriteAddress) {
    }

    override fun onCollapsedMessageClicked(view: AddressView) {
    }

    override fun onSelectCityClicked(view: AddressView) {
    }

    // endregion

    companion object {
        /**
         * The two request codes must differ so that onActivityResult can tell the two child
         * results apart.
         */
        private const val REQUEST_SELECT_ON_MAP = 1351
        private const val REQUEST_ADD_UNKNOWN_ADDRESS = 16

        /**
         * The extras are the keys AddressesPresenter.bindView reads.
         */
        fun newIntent(
            packageContext: Context,
            product: Product,
            addresses: List<Address>,
            myAddresses: List<Address>,
            startRecentAddresses: List<Address>,
            endRecentAddresses: List<Address>,
            options: OptionsRideData,
            expiredFare: Long,
            city: TaxiService?
        ): Intent = Intent(packageContext, AddressesActivity::class.java)
            .putExtra("product", product as Parcelable)
            .putParcelableArrayListExtra("addresses", ArrayList(addresses))
            .putParcelableArrayListExtra("my_addresses", ArrayList(myAddresses))
            .putParcelableArrayListExtra("start_recent_addresses", ArrayList(startRecentAddresses))
            .putParcelableArrayListExtra("end_recent_addresses", ArrayList(endRecentAddresses))
            .putExtra("options_ride_data", options)
            .putExtra("expired_fare", expiredFare)
            .putExtra("city", city as Serializable?)
    }
}
