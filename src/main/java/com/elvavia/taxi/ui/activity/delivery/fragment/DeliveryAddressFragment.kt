/*
 * Lets the user choose the other end of a delivery, while a fixed address arrives in the
 * arguments. Once the view exists, it asks the host callback for saved, favourite and recent
 * addresses. The host sends the results back through the set methods, and each one passes them on
 * to the embedded AddressView. Picks and removal requests from that view come back through
 * AddressView.Callback and go to the host, along with isSending and the fixed address. The host
 * confirms removals through the on...Removed methods. Every method that touches binding must run
 * between onCreateView and onDestroyView.
 */
package com.elvavia.taxi.ui.activity.delivery.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.FragmentDeliveryAddressBinding
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.favourites.FavouriteAddress
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.Ride
import com.elvavia.taxi.ui.activity.AddUnknownAddressActivity
import com.elvavia.taxi.ui.activity.favourites.AddFavouriteType
import com.elvavia.taxi.ui.customview.AddressView

class DeliveryAddressFragment : BaseDeliveryFragment(), AddressView.Callback {

    /**
     * Lazy, so the title is worked out on first read from the arguments. With isSending true it
     * asks where to deliver, and otherwise where we are going.
     */
    override val titleRes by lazy {
        if (isSending) R.string.where_to_deliver else R.string.where_are_we_going
    }

    /**
     * Works only for instances built by newInstance: requireArguments throws if there are no
     * arguments, and the cast fails on a missing value.
     */
    private val address by lazy { requireArguments().getSerializable(EXTRA_ADDRESS) as Address }

    private val isSending by lazy { requireArguments().getBoolean(EXTRA_IS_SENDING, false) }

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no views after they
     * are destroyed.
     */
    private var _binding: FragmentDeliveryAddressBinding? = null
    /**
     * Throws if it is read while there is no view, for example after a late host reply.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentDeliveryAddressBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.addressView.setCallback(this)
        // Replies arrive later through setMyAddresses, setFavouriteAddresses and
        // setRecentAddresses, so the callback must be registered first.
        callback?.getMyAddresses()
        callback?.getFavouriteAddresses()
        // Passes the inverse of isSending, the same flag that onEndRecentAddressRemoveIntent
        // sends. Fetching and removing therefore use the same recent-address kind.
        callback?.getRecentAddresses(!isSending)
    }

    fun setAddresses(addresses: List<Address>) {
        binding.addressView.setAddresses(addresses)
    }

    fun setMyAddresses(addresses: List<Address>, mapAddresses: List<MapAddress>) {
        binding.addressView.setMyAddresses(addresses, mapAddresses)
    }

    fun setRecentAddresses(addresses: List<Address>, mapAddresses: List<MapAddress>) {
        binding.addressView.setEndRecentAddresses(addresses, mapAddresses)
    }

    fun setFavouriteAddresses(addresses: List<FavouriteAddress>, mapAddresses: List<MapAddress>) {
        binding.addressView.setFavourites(addresses, mapAddresses)
    }

    fun setRides(rides: List<Ride>, mapAddresses: List<MapAddress>) {
        binding.addressView.setRides(rides, mapAddresses)
    }

    override fun onAddressRequest(view: AddressView, city: String?, request: String, streetId: String?) {
        callback?.searchAddress(request, streetId)
    }

    override fun onSelectOnMapClicked(view: AddressView, isStartAddressChanges: Boolean, city: String?) {

    }

    override fun onAddressSelected(
        view: AddressView,
        address: Address,
        isStartAddressChanges: Boolean,
        city: String?,
        isSearch: Boolean
    ) {
        // this.address is the fixed address from the arguments, and address is the one just
        // picked. With isSending, the host can tell which one is the sender side.
        callback?.onAddressSelected(isSending, this.address, address)
    }

    override fun onMyAddressRemoveIntent(view: AddressView, address: Address) {
        callback?.onMyAddressRemove(address)
    }

    override fun onFavouriteSelected(
        view: AddressView,
        favourite: FavouriteAddress,
        isStartAddressChanges: Boolean,
        city: String?
    ) {
        callback?.onFavouriteAddressSelected(isSending, address, favourite)
    }

    override fun onRideSelected(view: AddressView, ride: Ride) {

    }

    override fun onFavouriteRemoveIntent(view: AddressView, favourite: FavouriteAddress) {
        callback?.onFavouriteAddressRemove(favourite)
    }

    override fun onAddFavouriteClicked(view: AddressView, type: AddFavouriteType) {

    }

    override fun onStartRecentAddressRemoveIntent(view: AddressView, address: Address) {
        // Start-side removals always pass true, while end-side removals below pass the inverse of
        // isSending.
        callback?.onRecentAddressRemove(true, address)
    }

    override fun onEndRecentAddressRemoveIntent(view: AddressView, address: Address) {
        callback?.onRecentAddressRemove(!isSending, address)
    }

    override fun onRideRemoveIntent(view: AddressView, ride: Ride) {
    }

    override fun onSelectCityClicked(view: AddressView) {
    }

    override fun onAddNewAddressClicked(view: AddressView, address: String) {
        // Typed text that matches no known address opens a separate screen. Its result is not read
        // here.
        startActivity(AddUnknownAddressActivity.newIntent(requireContext(), address))
    }

    override fun onSlideOffsetChanged(view: AddressView, offset: Float) {

    }

    override fun onPeekHeightChanged(view: AddressView, heightPx: Int) {

    }

    override fun onCollapsed(view: AddressView) {

    }

    override fun onExpanded(view: AddressView) {

    }

    override fun onCollapsedMessageClicked(view: AddressView) {

    }

    override fun onExpandedByUser(view: AddressView, isStartAddressChanges: Boolean) {

    }

    /**
     * Called by the host after a removal succeeds, so the list changes only once the removal is
     * confirmed.
     */
    fun onMyAddressRemoved(address: Address) {
        binding.addressView.removeMyAddress(address)
    }

    fun onFavouriteAddressRemoved(address: FavouriteAddress) {
        binding.addressView.removeFavourite(address)
    }

    fun onRideRemoved(ride: Ride) {
        binding.addressView.removeRide(ride)
    }

    companion object {

        private const val EXTRA_ADDRESS = "address"
        private const val EXTRA_IS_SENDING = "is_sending"

        /**
         * Both values are stored in the argument Bundle so they survive fragment recreation, and
         * the lazy fields read them from there.
         */
        fun newInstance(address: Address, isSending: Boolean): DeliveryAddressFragment {
            return DeliveryAddressFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(EXTRA_IS_SENDING, isSending)
                    putSerializable(EXTRA_ADDRESS, address)
                }
            }
        }

    }

}
