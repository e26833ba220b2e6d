package com.elvavia.taxi.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.elvavia.taxi.extension.safePostDelayed
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.favourites.ParcelableFavouriteAddress
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.SerializableContainerArrays
import com.elvavia.taxi.model.order.WayPoint
import com.elvavia.taxi.model.optionsride.OptionsRideData
import com.elvavia.taxi.model.product.Product
import com.elvavia.taxi.presenter.OrderPresenterImpl
import com.elvavia.taxi.ui.activity.OnBackPressedListener
import com.elvavia.taxi.ui.activity.OnOpenChangeCityListener
import com.elvavia.taxi.ui.activity.contract.OrderFragmentInteraction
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
import com.elvavia.taxi.ui.customview.swipedwrapper.SwipeType
import com.elvavia.taxi.ui.dialog.AnotherPassengerDialog
import com.elvavia.taxi.ui.dialog.DeliveryDetailsView
import io.sentry.android.core.SentryLogcatAdapter

/**
 * This fragment receives the callbacks of every order-screen view and dispatches activity results
 * by request code in onActivityResult.
 */
class CreateOrderFragment: Fragment(), OrderPresenterImpl.View, OnBackPressedListener,
    AddressView.Callback, UserStatusView.Callback, TariffView.Callback,
    StartMapAddressView.Callback, EntranceView.Callback, EndMapAddressView.Callback,
    ProductDetailView.Callback, OnOpenChangeCityListener, SelectCityView.Callback,
    EnableGPSView.Callback, AnotherCityView.Callback,
    AnotherPassengerView.Callback, AnotherPassengerDialog.Callback,
    DeliveryDetailsView.Callback {

    private lateinit var presenter: OrderPresenterImpl
    private var googleMap: GoogleMap? = null
    private var fragmentInteraction: OrderFragmentInteraction? = null
    /**
     * Time of the last accepted result. It starts at 0, so the first result always passes the 200
     * ms gate.
     */
    private var onActivityResultTime: Long = 0
    private var createOrder: Boolean = false
    private var isCenterAddressSet: Boolean = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results arriving within 200 ms of the previous one are ignored
        if (System.currentTimeMillis() - onActivityResultTime >= 200) {
            // The timestamp moves only when a result is accepted. For example, with one accepted
            // at 1000 ms, one at 1150 ms is dropped and one at 1250 ms passes, because 250 ≥ 200.
            onActivityResultTime = System.currentTimeMillis()

            if (requestCode == 1257 && resultCode == Activity.RESULT_OK) {
                // This returns from the whole method, so the branches that test only the result
                // code are skipped too.
                val contactUri: Uri = data?.data ?: return
                activity?.contentResolver?.query(
                    contactUri,
                    arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER),
                    null,
                    null,
                    null
                )?.also { cursor ->
                    if (cursor.moveToFirst()) {
                        val columnIndex: Int =
                            cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                        // getColumnIndex returns -1 when the column is absent, and getString(-1)
                        // would throw.
                        if (columnIndex != -1) {
                            // Digits only, at most the last 9 of them
                            val phoneNumber = cursor.getString(columnIndex)
                                .filter {
                                    it.isDigit()
                                }.let {
                                    if (it.length >= 9) {
                                        // For example, the digits "15550102030" (11 digits) become
                                        // "550102030". Shorter strings are kept whole, and a
                                        // number with no digits becomes an empty string.
                                        it.substring(it.length - 9, it.length)
                                    } else {
                                        it
                                    }
                                }

                            (childFragmentManager.findFragmentByTag("AnotherPassengerDialog") as? AnotherPassengerDialog)?.setPhoneNumber(
                                phoneNumber
                            )
                            (childFragmentManager.findFragmentByTag("DeliveryDetailsView") as? DeliveryDetailsView)?.setPhoneNumber(
                                phoneNumber
                            )
                        }
                    }
                    // The cursor is closed whether or not it had a first row.
                    cursor.close()
                }
            }

            // Add card
            if (requestCode == 1672 && resultCode == Activity.RESULT_OK) {
                presenter.onCardAdded()
            }

            if (requestCode == 1949 && resultCode == Activity.RESULT_OK || resultCode == 1592) {
                binding.notificationOverdraftPaid.tswvOverdraftPaidNotification.show(
                    SwipeType.LEFT_TO_RIGHT,
                    SwipeType.RIGHT_TO_LEFT
                )
            }

            if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
                binding.addressView.showUnknownAddressAdded()
            }

            if (requestCode == 490 && resultCode == Activity.RESULT_OK) {
                data?.let {
                    val favourite = it.getParcelableExtra<ParcelableFavouriteAddress>("favourite")
                    presenter.addFavourite(favourite)
                }
            }

            if (requestCode == 1349 && resultCode == Activity.RESULT_OK) {
                data?.let {
                    val mapAddresses =
                        it.getParcelableArrayListExtra<MapAddress?>("addresses")
                    val product = it.getParcelableExtra<Product?>("product")
                    val productList =
                        it.getParcelableArrayListExtra<Product?>("products")
                    val myAddresses =
                        it.getParcelableArrayListExtra<Address?>("my_addresses")
                    val endMyAddresses =
                        it.getParcelableArrayListExtra<Address?>("end_recent_addresses")
                    val recentAddresses =
                        it.getParcelableArrayListExtra<Address?>("end_recent_addresses")
                    val optionsRideData =
                        it.getSerializableExtra("options_ride_data") as? OptionsRideData
                    // A missing fare extra becomes 0.
                    val fixPrice = it.getLongExtra("expired_fare", 0)

                    presenter.updateAddressesInfo(
                        addresses = mapAddresses,
                        myAddresses = myAddresses,
                        endRecentAddresses = recentAddresses,
                        endMyAddresses = endMyAddresses,
                        product = product,
                        productList = productList,
                        oldOptionsRideData = optionsRideData,
                        expiredFixedPrice = fixPrice
                    )
                }
            }

            if (requestCode == 1467 && resultCode == Activity.RESULT_OK) {
                // The order is created before the notification is shown.
                presenter.createOrderInstantly()
                binding.notificationOverdraftPaid.tswvOverdraftPaidNotification.show(
                    SwipeType.LEFT_TO_RIGHT,
                    SwipeType.RIGHT_TO_LEFT
                )
            }

            if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
                val mapAddress =
                    data?.getSerializableExtra("extra_address_object") as Address?
                val isStartAddressChanges =
                    data?.getBooleanExtra("extra_is_start_address_changes", false)
                val cityName = data?.getStringExtra("extra_city")

                // isCenterAddressSet changes only when both the address and the start flag are
                // present.
                if (mapAddress != null && isStartAddressChanges != null) {
                    isCenterAddressSet = true
                    presenter.onAddressSelected(
                        mapAddress = mapAddress,
                        isStartAddressChanges = isStartAddressChanges,
                        predefinedCity = cityName,
                        isFromStartAddressDialog = true
                    )
                    binding.enableGPSView.skipGPSCheck()
                    binding.anotherCityView.show(false)
                }

                // The collapse runs 500 ms later even when no address was supplied.
                safePostDelayed(500L) {
                    binding.addressView.collapse()
                    binding.expandedAddressView.collapse()
                }
            } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
                val mapAddress =
                    data?.getSerializableExtra("extra_address_object") as Address?
                mapAddress?.let {
                    presenter.setNewAddressInArray(it)
                }
            }

            // This branch keys on the result code alone, so it runs for any request code that
            // returns 4.
            if (resultCode == 4) {
                val userRideAddresses =
                    data?.getSerializableExtra("user_ride_addresses_list")
                            as SerializableContainerArrays<WayPoint>

                val addresses = userRideAddresses.arrayList

                presenter.onSelectRoute(addresses)
            }

            if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
                val optionsRideData =
                    data?.getSerializableExtra("options_ride_objects") as OptionsRideData
                presenter.onCommentResult(optionsRideData)
                // The comment marker follows only whether the returned comment is non-empty.
                binding.tariffView.setHasComment(optionsRideData.comment.isNotEmpty())
            }

            if (
                requestCode == 3 &&
                resultCode == AppCompatActivity.RESULT_OK
            ) {
                // The flag is cleared before the order is created, so the deferred order is sent
                // at most once per set. Registration handling always follows.
                if (createOrder) {
                    createOrder = false
                    presenter.createOrder()
                }
                presenter.onRegistration()
            }

            // This runs for every result code, including a cancelled one.
            if (requestCode == 123) {
                presenter.onFinishEvaluate()
            }

            if (requestCode == 516) {
                if (resultCode == Activity.RESULT_OK) {
                    // A missing extra passes 0 to the presenter.
                    val time = data?.getLongExtra("extra_time", 0) ?: 0

                    presenter.onSelectTime(time)
                }
            }

            if (requestCode == 991) {
                when (resultCode) {
                    // Result codes other than OK and RESULT_ERROR are ignored here.
                    Activity.RESULT_OK -> data?.let { intent ->
                        PaymentData.getFromIntent(intent)?.let(presenter::onGetPaymentData)
                    }

                    AutoResolveHelper.RESULT_ERROR -> {
                        // The status is logged and also shown to the user as a short toast.
                        AutoResolveHelper.getStatusFromIntent(data)?.let {
                            SentryLogcatAdapter.w("loadPaymentData failed", it.toString())

                            Toast.makeText(requireContext(), it.toString(), Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
                }
            }
        }
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)

        // This throws ClassCastException when the host does not implement
        // OrderFragmentInteraction.
        fragmentInteraction = activity as OrderFragmentInteraction
    }

    override fun onDetach() {
        super.onDetach()

        // The reference is cleared so the detached host is not held.
        fragmentInteraction = null
    }

    override fun moveMapTo(latLng: LatLng?, zoom: Int) {
        // Nothing is scheduled when the view is gone. The map is read again after the 250 ms
        // delay, so a map that is still null then means no move.
        view?.safePostDelayed(250L) {
            googleMap?.let {
                it.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng!!, zoom))
            }
        }
    }

    override fun showEntrance(route: MutableList<Address>, mapAddresses: List<MapAddress>) {
        if (route.size <= 1) {
            val address = route[0]
            showMainAddress(mapAddresses[0])
            presenter.loadRides(address)
        }
    }

}
