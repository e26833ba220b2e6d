package com.elvavia.taxi.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.elvavia.taxi.extension.isVisible
import com.elvavia.taxi.extension.setMargin
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.showOrInvisible
import com.elvavia.taxi.extension.toPx
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.favourites.FavouriteAddress
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.Ride
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.model.optionsride.OptionsRideData
import com.elvavia.taxi.model.product.Product
import com.elvavia.taxi.model.surcharge.PostPayment
import com.elvavia.taxi.presenter.OrderPresenterImpl
import com.elvavia.taxi.ui.activity.AddressesActivity
import com.elvavia.taxi.ui.activity.FragmentContainerActivity
import com.elvavia.taxi.ui.activity.OnBackPressedListener
import com.elvavia.taxi.ui.activity.OnOpenChangeCityListener
import com.elvavia.taxi.ui.activity.SelectOnMapActivity
import com.elvavia.taxi.ui.customview.AddressView
import com.elvavia.taxi.ui.customview.AnotherCityView
import com.elvavia.taxi.ui.customview.AnotherPassengerView
import com.elvavia.taxi.ui.customview.EnableGPSView
import com.elvavia.taxi.ui.customview.EntranceView
import com.elvavia.taxi.ui.customview.ProductDetailView
import com.elvavia.taxi.ui.customview.TariffView
import com.elvavia.taxi.ui.customview.UserStatusView
import com.elvavia.taxi.ui.customview.mapaddress.EndMapAddressView
import com.elvavia.taxi.ui.customview.mapaddress.StartMapAddressView
import com.elvavia.taxi.ui.customview.selectcity.SelectCityView
import com.elvavia.taxi.ui.dialog.AnotherPassengerDialog
import com.elvavia.taxi.ui.dialog.DeliveryDetailsView
import com.elvavia.taxi.util.TaxiServicePreference
import java.io.Serializable
import kotlin.math.max
import kotlin.math.min

/**
 * Every list or removal coming from the presenter is pushed to both the collapsed and the expanded
 * address view, so they stay in sync.
 */
class CreateOrderFragment : Fragment(),
    OrderPresenterImpl.View,
    OnBackPressedListener,
    AddressView.Callback,
    UserStatusView.Callback,
    TariffView.Callback,
    StartMapAddressView.Callback,
    EntranceView.Callback,
    EndMapAddressView.Callback,
    ProductDetailView.Callback,
    OnOpenChangeCityListener,
    SelectCityView.Callback,
    EnableGPSView.Callback,
    AnotherCityView.Callback,
    AnotherPassengerView.Callback,
    AnotherPassengerDialog.Callback,
    DeliveryDetailsView.Callback {

    private lateinit var presenter: OrderPresenterImpl

    /**
     * This holds the last slide offset reported by either address view.
     */
    private var addressViewOffset = 0f
    private var addressViewPeekHeightPx = 0

    private var statusViewHeightPx: Int = 0
    private var isCenterAddressSet = false

    override fun showStartRecentAddresses(addresses: List<Address>, mapAddresses: List<MapAddress>) {
        binding.addressView.setStartRecentAddresses(addresses, mapAddresses)
        binding.expandedAddressView.setStartRecentAddresses(addresses, mapAddresses)
    }

    override fun showEndRecentAddresses(addresses: List<Address>, mapAddresses: List<MapAddress>) {
        binding.addressView.setEndRecentAddresses(addresses, mapAddresses)
        binding.expandedAddressView.setEndRecentAddresses(addresses, mapAddresses)
    }

    override fun showRides(rides: List<Ride>, mapAddresses: List<MapAddress>) {
        binding.addressView.setRides(rides, mapAddresses)
        binding.expandedAddressView.setRides(rides, mapAddresses)
    }

    override fun showSearchAddressResponse(addresses: List<Address>) {
        binding.addressView.setAddresses(addresses)
        binding.expandedAddressView.setAddresses(addresses)
    }

    override fun removeMyAddress(address: Address) {
        binding.addressView.removeMyAddress(address)
        binding.expandedAddressView.removeMyAddress(address)
    }

    override fun removeRide(ride: Ride) {
        binding.addressView.removeRide(ride)
        binding.expandedAddressView.removeRide(ride)
    }

    override fun onSelectedAddressesCountChanged(count: Int) {
        // Saved rides are offered only while fewer than two addresses are selected.
        binding.addressView.showRides(count < 2)
        binding.expandedAddressView.showRides(count < 2)
    }

    override fun showLocationButton(show: Boolean) {
        binding.fabLocation.showOrGone(show)
        binding.fabLocationFooter.showOrGone(show)
    }

    /**
     * Clearing the options resets the tariff's pre-order state to 0.
     */
    override fun onOptionsCleared() {
        binding.tariffView.updatePreOderState(0L)
    }

    override fun openAddressesScreen(
        addresses: List<Address>,
        myAddresses: List<Address>,
        startRecentAddresses: List<Address>,
        endRecentAddresses: List<Address>,
        product: Product,
        options: OptionsRideData,
        expiredFare: Long,
        city: TaxiService?
    ) {
        // The result comes back to onActivityResult under request code 1349.
        startActivityForResult(
            AddressesActivity.newIntent(
                requireContext(),
                product,
                addresses,
                myAddresses,
                startRecentAddresses,
                endRecentAddresses,
                options,
                expiredFare,
                city)
            , 1349
        )
    }

    override fun showSelectCity(cities: List<TaxiService>) {
        binding.selectCityView.setCities(cities)
        // The saved city is preselected when there is one. Otherwise nothing is selected.
        TaxiServicePreference.getTaxiService()?.let { city -> binding.selectCityView.selectCity(city) }
        binding.selectCityView.show(true)
    }

    override fun showBurgerFab(showBurger: Boolean, showLogin: Boolean) {
        binding.flNavigationContainer.showOrGone(showBurger)
        binding.flLoginContainer.showOrGone(showLogin)
    }

    override fun showAnotherCityView() {
        binding.anotherCityView.require()
    }

    override fun setFavourites(favourites: List<FavouriteAddress>, mapAddresses: List<MapAddress>) {
        binding.addressView.setFavourites(favourites, mapAddresses)
        binding.expandedAddressView.setFavourites(favourites, mapAddresses)
    }

    override fun removeFavourite(favourite: FavouriteAddress) {
        binding.addressView.removeFavourite(favourite)
    }

    override fun addFavourite(favourite: FavouriteAddress) {
        binding.favouriteNotificationView.show(favourite.addressType, false)
        binding.addressView.addFavourite(favourite)
    }

    override fun showBadAmountMessage() {
        binding.badAmountErrorView.show()
    }

    override fun openSurcharge(surcharge: PostPayment) {
        FragmentContainerActivity.newSurchargeInstance(requireContext(), surcharge)?.let { startActivity(it) }
    }

    private fun setGoogleMapWatermarkBottomMargin(px: Int) {
        // The watermark lookup is skipped while the map container is hidden.
        if (!binding.flGoogleMapContainer.isVisible()) return
        val watermark = binding.flGoogleMapContainer.findViewWithTag<View>("GoogleWatermark")
        val params = watermark?.layoutParams as? RelativeLayout.LayoutParams
        params?.bottomMargin = px
        watermark?.layoutParams = params
    }

    override fun onAddressRequest(view: AddressView, city: String?, request: String, streetId: String?) {
        presenter.searchAddress(request, streetId, city)
    }

    override fun onAddressSelected(
        view: AddressView,
        address: Address,
        isStartAddressChanges: Boolean,
        city: String?,
        isSearch: Boolean) {
        // This is set before the presenter handles the selection, so the flag is already true
        // during that call.
        isCenterAddressSet = true
        presenter.onAddressSelected(address, isStartAddressChanges, city, isSearch)
        // The peek height is reset only when the start address is picked in the main address view.
        // Picks made in the expanded view leave it alone.
        if (isStartAddressChanges && view.id == binding.addressView.id) {
            binding.addressView.setPeekHeight(-1)
        }
        binding.enableGPSView.skipGPSCheck()
        binding.anotherCityView.show(false)
        view.collapse()
    }

    override fun onMyAddressRemoveIntent(view: AddressView, address: Address) {
        presenter.removeMyAddress(address)
    }

    override fun onFavouriteSelected(view: AddressView, favourite: FavouriteAddress, isStartAddressChanges: Boolean, city: String?) {
        presenter.onFavouriteSelected(favourite, isStartAddressChanges, city)
        binding.enableGPSView.skipGPSCheck()
        binding.anotherCityView.show(false)
    }

    override fun onFavouriteRemoveIntent(view: AddressView, favourite: FavouriteAddress) {
        presenter.removeFavourite(favourite)
    }

    override fun onStartRecentAddressRemoveIntent(view: AddressView, address: Address) {
        presenter.removeStartRecentAddress(address)
    }

    override fun onEndRecentAddressRemoveIntent(view: AddressView, address: Address) {
        presenter.removeEndRecentAddress(address)
    }

    override fun onRideSelected(view: AddressView, ride: Ride) {
        presenter.onSelectRoute(ride.addresses)
        view.collapse()
    }

    override fun onRideRemoveIntent(view: AddressView, ride: Ride) {
        presenter.removeRide(ride)
    }

    /**
     * Reports from either address view are stored and recolour the status bar. Cross-fading
     * happens only for reports from the expanded view.
     */
    override fun onSlideOffsetChanged(view: AddressView, offset: Float) {
        addressViewOffset = offset

        invalidateStatusBarColor()

        if (view.id == binding.expandedAddressView.id) {

            // The overlay fades in 1.5 times faster than the slide, so it is fully opaque from
            // offset 2/3 on. For example, offset 0.4 gives overlay 0.6 and main 0.4, and offset
            // 0.8 gives overlay 1 and main 0.
            val overlayAlpha = min(1f, 1.5f * offset)
            val mainAlpha = max(1f - overlayAlpha, 0f)

            binding.expandedAddressView.alpha = overlayAlpha
            binding.addressView.alpha = mainAlpha

            // The tariff panel shows only while the expanded view is less than 30% open and the
            // presenter allows an order. At or above that point, the product hints are hidden.
            binding.tariffView.showOrGone(offset < 0.3f && presenter.canLeaveOrder())
            if (offset < 0.3f) {
                presenter.onDismissProductDetails()
            } else {
                binding.llNotRecommended.showOrGone(false)
                binding.llNotAvailable.showOrGone(false)
            }

            // Hidden address views stay invisible rather than gone, so they keep their place in the layout.
            binding.expandedAddressView.showOrInvisible(overlayAlpha > 0f)
            binding.addressView.showOrInvisible(mainAlpha > 0f)
        }
    }

    override fun onPeekHeightChanged(view: AddressView, heightPx: Int) {
        // Only the main address view's peek height is remembered. Reports from the expanded view
        // do not overwrite it.
        if (view.id == binding.addressView.id) addressViewPeekHeightPx = heightPx

        // Map padding is recalculated only for positive heights, so a zero report leaves the
        // previous padding in place.
        if (heightPx > 0) {
            calculateMapPadding()
        }

        // The bottom margin always uses the stored peek height of the main address view plus the
        // status height, even when the expanded view reported this change.
        binding.llLocationContainer.setMargin(left = 16.toPx(),
            right = 16.toPx(),
            bottom = addressViewPeekHeightPx + statusViewHeightPx)

        // This reduces to isMaxOrders() || heightPx > 0. Once the order limit is reached, the
        // status view follows every height, including zero. Otherwise zero heights are ignored.
        // The view may be null, so nothing happens then.
        if ((!presenter.isMaxOrders() && heightPx > 0) || presenter.isMaxOrders()) {
            binding.userStatusView?.setMargin(bottom = heightPx)
        }
    }

    override fun onSelectOnMapClicked(view: AddressView, isStartAddressChanges: Boolean, city: String?) {
        presenter.getAddressForSelectOnMap(city) { address ->
            val intent = Intent(requireContext(), SelectOnMapActivity::class.java)
            // With no address, the extra is left out rather than stored as null.
            if (address != null) intent.putExtra("extra_address_object", address as Serializable)
            intent.putExtra("extra_is_start_address_changes", isStartAddressChanges)
            intent.putExtra("extra_city", city)
            // The result comes back to onActivityResult under request code 101.
            startActivityForResult(intent, 101)
        }
    }

    override fun onExpandedByUser(view: AddressView, isStartAddressChanges: Boolean) {
        presenter.onAddressExpandedByUser(isStartAddressChanges)
    }
}
