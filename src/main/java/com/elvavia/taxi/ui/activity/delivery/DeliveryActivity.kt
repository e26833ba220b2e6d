/*
 * Hosts the delivery flow as fragments swapped in one container, choosing the first screen from
 * the launch intent. Fragments reach the activity through DeliveryActivityCallback, and nearly
 * every request is handed unchanged to DeliveryPresenter. The presenter answers through the View
 * methods, which forward address lists and removal results to whichever DeliveryAddressFragment is
 * attached. The presenter is bound in onCreate after the first fragment is placed and unbound in
 * onDestroy.
 */
package com.elvavia.taxi.ui.activity.delivery

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ActivityDeliveryBinding
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.favourites.FavouriteAddress
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.DeliveryInfo
import com.elvavia.taxi.presenter.DeliveryPresenter
import com.elvavia.taxi.ui.activity.BaseActivity
import com.elvavia.taxi.ui.activity.delivery.fragment.BaseDeliveryFragment
import com.elvavia.taxi.ui.activity.delivery.fragment.DeliveryAddressFragment
import com.elvavia.taxi.ui.activity.delivery.fragment.DeliveryDetailFragment
import com.elvavia.taxi.ui.activity.delivery.fragment.DeliverySelectFragment
import java.io.Serializable

class DeliveryActivity : BaseActivity(), DeliveryPresenter.View, DeliveryActivityCallback {

    /**
     * Lazy, so inflation waits until setContentView in onCreate touches it, when layoutInflater is
     * usable.
     */
    private val binding by lazy { ActivityDeliveryBinding.inflate(layoutInflater) }

    private val presenter = DeliveryPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        binding.toolbarView.setOnNavigationBackIconClickListener { onBackPressed() }

        // Runs only on first creation, because after recreation the fragment manager restores the
        // shown fragment and placing another would stack a duplicate. Any screen value other than
        // "details", including a missing one, opens the select screen; the "details" branch throws
        // if the delivery extra is absent.
        if (savedInstanceState == null) when (intent.getStringExtra(EXTRA_SCREEN)) {
            "details" -> navigate(
                DeliveryDetailFragment.newInstance(intent.getParcelableExtra<DeliveryInfo>(EXTRA_DELIVERY)!!),
                true
            )
            else -> navigate(
                DeliverySelectFragment.newInstance(intent.getSerializableExtra(EXTRA_ADDRESS) as Address),
                true
            )
        }

        // Paired with unbind in onDestroy.
        presenter.bind(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unbind()
    }

    override fun setToolbarTitle(titleRes: Int) {
        binding.toolbarView.setTitle(titleRes)
    }

    /**
     * With newTask true the whole back stack is popped and the fragment replaces the container
     * without a back-stack entry, so Back then leaves the activity. Otherwise the replaced
     * fragment is pushed under its class simple name and Back returns to it.
     */
    override fun navigate(fragment: BaseDeliveryFragment, newTask: Boolean) {
        if (newTask) {
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            supportFragmentManager.beginTransaction().replace(R.id.flContainer, fragment).commit()
        } else {
            supportFragmentManager.beginTransaction()
                .replace(R.id.flContainer, fragment)
                .addToBackStack(fragment::class.simpleName)
                .commit()
        }
    }

    override fun searchAddress(request: String, streetId: String?) {
        presenter.searchAddress(request, streetId)
    }

    override fun getMyAddresses() {
        presenter.getMyAddresses()
    }

    override fun getRecentAddresses(isStart: Boolean) {
        presenter.getRecentAddresses(isStart)
    }

    override fun getFavouriteAddresses() {
        presenter.getFavouritesAddresses()
    }

    override fun onAddressSelected(isSending: Boolean, startAddress: Address, endAddress: Address) {
        presenter.onAddressSelected(isSending, startAddress, endAddress)
    }

    override fun onFavouriteAddressSelected(
        isSending: Boolean,
        startAddress: Address,
        endAddress: FavouriteAddress
    ) {
        presenter.onFavouriteAddressSelected(isSending, startAddress, endAddress)
    }

    override fun onMyAddressRemove(address: Address) {
        presenter.onMyAddressRemove(address)
    }

    override fun onRecentAddressRemove(isStart: Boolean, address: Address) {
        presenter.onRecentAddressRemove(isStart, address)
    }

    override fun onFavouriteAddressRemove(address: FavouriteAddress) {
        presenter.onFavouriteAddressRemove(address)
    }

    /**
     * Yields null while a select or detail screen is shown, so presenter results arriving then are
     * dropped by the safe calls below.
     */
    private fun getAddressFragment(): DeliveryAddressFragment? {
        return supportFragmentManager.fragments
            .filterIsInstance<DeliveryAddressFragment>()
            .firstOrNull()
    }

    override fun setAddresses(addresses: List<Address>) {
        getAddressFragment()?.setAddresses(addresses)
    }

    override fun setMyAddresses(addresses: List<Address>, mapAddresses: List<MapAddress>) {
        getAddressFragment()?.setMyAddresses(addresses, mapAddresses)
    }

    override fun setRecentAddresses(addresses: List<Address>, mapAddresses: List<MapAddress>) {
        getAddressFragment()?.setRecentAddresses(addresses, mapAddresses)
    }

    override fun setFavouriteAddresses(
        addresses: List<FavouriteAddress>,
        mapAddresses: List<MapAddress>
    ) {
        getAddressFragment()?.setFavouriteAddresses(addresses, mapAddresses)
    }

    override fun showError() {
        Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show()
    }

    override fun onMyAddressRemoved(address: Address) {
        getAddressFragment()?.onMyAddressRemoved(address)
    }

    override fun onFavouriteAddressRemoved(address: FavouriteAddress) {
        getAddressFragment()?.onFavouriteAddressRemoved(address)
    }

    /**
     * Relies on the default newTask of false, so the detail screen is pushed and Back returns to
     * the address screen.
     */
    override fun openDetailScreen(startAddress: Address, endAddress: Address, isSending: Boolean) {
        navigate(
            DeliveryDetailFragment.newInstance(isSending, startAddress, endAddress)
        )
    }

    companion object {

        const val EXTRA_DELIVERY_INFO = "delivery_info"

        private const val EXTRA_SCREEN = "screen"
        private const val EXTRA_ADDRESS = "address"
        private const val EXTRA_DELIVERY = "delivery"

        /**
         * The cast selects the Serializable overload of putExtra, which matches the
         * getSerializableExtra read in onCreate.
         */
        fun newSelectIntent(packageContext: Context, address: Address): Intent {
            return Intent(packageContext, DeliveryActivity::class.java)
                .putExtra(EXTRA_SCREEN, "select")
                .putExtra(EXTRA_ADDRESS, address as Serializable)
        }

        /**
         * The "details" value and this key are what onCreate checks, and it reads the delivery
         * back with getParcelableExtra.
         */
        fun newDetailsIntent(packageContext: Context, delivery: DeliveryInfo): Intent {
            return Intent(packageContext, DeliveryActivity::class.java)
                .putExtra(EXTRA_SCREEN, "details")
                .putExtra(EXTRA_DELIVERY, delivery)
        }
    }

}
