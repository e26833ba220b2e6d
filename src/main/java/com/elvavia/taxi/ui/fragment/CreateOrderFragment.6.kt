package com.elvavia.taxi.ui.fragment

import android.content.Intent
import android.location.Location
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.FragmentCreateOrderBinding
import com.elvavia.taxi.extension.isVisible
import com.elvavia.taxi.extension.setBottomMargin
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.showOrInvisible
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.AppNotification
import com.elvavia.taxi.model.Cab
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.model.product.Product
import com.elvavia.taxi.presenter.OrderPresenterImpl
import com.elvavia.taxi.ui.activity.EvaluateRideAndCancelActivity
import com.elvavia.taxi.ui.activity.FragmentContainerActivity
import com.elvavia.taxi.ui.activity.OnBackPressedListener
import com.elvavia.taxi.ui.activity.OnOpenChangeCityListener
import com.elvavia.taxi.ui.activity.PassengerNotificationActivity
import com.elvavia.taxi.ui.activity.PreorderActivity
import com.elvavia.taxi.ui.activity.contract.OrderFragmentInteraction
import com.elvavia.taxi.ui.customview.AddressView
import com.elvavia.taxi.ui.customview.AnotherCityView
import com.elvavia.taxi.ui.customview.AnotherPassengerView
import com.elvavia.taxi.ui.customview.ChangePriceView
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
import com.elvavia.taxi.util.DestroyableHandlerSet
import com.elvavia.taxi.util.ErrorMessage
import com.elvavia.taxi.util.PaymentsUtil
import com.elvavia.taxi.util.RunnableMethod
import com.elvavia.taxi.util.map.BearingToNorthProvider
import io.sentry.android.core.SentryLogcatAdapter
import kotlin.math.roundToLong

/*
 * Presenter callbacks that update the map, the notification and overdraft
 * panels, the address lists and the payment flow.
 *
 * Members used here and declared elsewhere in the class:
 *   private val binding: FragmentCreateOrderBinding
 *   private fun getPopupBottomMargin(): Int
 *   private fun showUserMarker()
 *   fun startNotificationCircleAnim(show: Boolean)
 */
class CreateOrderFragment : Fragment(), OrderPresenterImpl.View, OnBackPressedListener,
    AddressView.Callback, UserStatusView.Callback, TariffView.Callback,
    StartMapAddressView.Callback, EntranceView.Callback, EndMapAddressView.Callback,
    ProductDetailView.Callback,
    OnOpenChangeCityListener, SelectCityView.Callback, EnableGPSView.Callback,
    AnotherCityView.Callback,
    AnotherPassengerView.Callback, AnotherPassengerDialog.Callback, DeliveryDetailsView.Callback {

    private lateinit var presenter: OrderPresenterImpl
    private var _binding: FragmentCreateOrderBinding? = null
    private val handlers = DestroyableHandlerSet()
    private lateinit var bearingProvider: BearingToNorthProvider
    private var lastLocation: Location? = null
    private var isShowNotificationAnim = false

    private var isVisibleNotificationBtn = false
    private lateinit var paymentsClient: PaymentsClient
    private var fragmentInteraction: OrderFragmentInteraction? = null

    fun onCancelOrder(order: Order) {
        presenter.onCancelOrder(order)
    }

    fun showImportantNotification(notificationId: String) {
        presenter.checkImportantNotification(notificationId)
    }

    fun updateOrderId(orderId: String) {
        presenter.checkOrderId(orderId)
    }

    fun openCurrentOrder() {
        presenter.openCurrentOrder()
    }

    override fun openEvaluateScreen(order: Order) {
        val modalIntent = Intent(context, EvaluateRideAndCancelActivity::class.java)
        modalIntent.putExtra("extra_order_complete_object", order)
        startActivityForResult(modalIntent, 123)
    }

    override fun showProductDetailScreen() {
        binding.productDetailView.show()
    }

    override fun showComment(comment: String) {
        // An empty comment marks the tariff as having no comment.
        binding.tariffView.setHasComment(comment.isNotEmpty())
    }

    override fun openPlanRideScreen(costPreorder: Double, time: Long) {
        val intent = Intent(context, PreorderActivity::class.java)
        intent.putExtra("extra_preorder_cost", costPreorder)
        intent.putExtra("extra_time", time)
        startActivityForResult(intent, PREORDER)
    }

    override fun showPlanTime(time: Long) {
        binding.tariffView.updatePreOderState(time)
    }

    override fun showCabs(cabs: List<Cab>) {
        binding.mapOverlayView.showCabs(cabs)
    }

    override fun onGetLocation(location: Location) {
        lastLocation = location
        showUserMarker()
        bearingProvider.updateLocation(location)
    }

    override fun showLimitOrdersMessage() {
        Toast.makeText(requireContext(), getString(R.string.limit_orders_text), Toast.LENGTH_LONG).show()
    }

    override fun showUnavailableProductPopup(show: Boolean, productName: String) {
        val view = binding.llNotAvailable
        view.showOrGone(show)
        binding.tvNotAvailableTitle.text = getString(R.string.format_not_available_popup_title, productName)
        // Posted on tariffView so the margin is worked out after layout, when getPopupBottomMargin
        // can see final sizes.
        binding.tariffView.post { binding.llNotAvailable?.setBottomMargin(getPopupBottomMargin()) }
    }

    override fun showNotRecommendProductPopup(show: Boolean) {
        val view = binding.llNotRecommended
        view.showOrGone(show)
        // Uses _binding because the posted block may run after the view is gone.
        binding.tariffView.post { _binding?.llNotRecommended?.setBottomMargin(getPopupBottomMargin()) }
    }

    /**
     * Overlays are closed one per back press, in this order, and the first visible one wins.
     * Moving a branch changes which panel closes first when several are open. Returning false
     * leaves the press to the host.
     */
    override fun onBackPressed(): Boolean {
        return when {
            binding.createAnotherOrderView.isVisible() -> {
                binding.createAnotherOrderView.hide()
                true
            }
            binding.simpleAlertView.isVisible() -> {
                binding.simpleAlertView.hide()
                true
            }
            binding.badAmountErrorView.isVisible() -> {
                binding.badAmountErrorView.hide()
                true
            }
            binding.selectCityView.isVisible() -> {
                binding.selectCityView.show(false)
                true
            }
            binding.expandedAddressView.canCollapse() -> {
                binding.expandedAddressView.collapse()
                true
            }
            binding.addressView.canCollapse() -> {
                binding.addressView.collapse()
                true
            }
            // The presenter is told as well, so closing the details by back matches a normal
            // dismissal.
            binding.productDetailView.isOpen() -> {
                binding.productDetailView.hide()
                presenter.onDismissProductDetails()
                true
            }
            binding.viewChangePrice.isVisible() -> {
                binding.viewChangePrice.hide()
                true
            }
            binding.viewEntrance.isVisible() -> {
                binding.viewEntrance.hide()
                true
            }
            // Checked last, so leaving the order is offered only once no panel is left to close.
            presenter.canLeaveOrder() -> {
                presenter.onLeaveOrderClick()
                true
            }
            else -> false
        }
    }

    override fun showProductBonus(product: Product) {
        binding.productDetailView.updateProduct(product)
    }

    override fun showArriveTime(time: String?, loc: LatLng?, isRideTime: Boolean, distanceKm: String) {
        // A null time is shown as an empty string.
        binding.mapOverlayView.showEndAddressTimeAndDistance(time.orEmpty(), distanceKm)
    }

    /**
     * The route must not be empty, or first() throws. With one address, the start and end markers
     * use the same address. Delivery routes keep the end marker unexpanded.
     */
    private fun drawAddressesOnMap(route: List<Address>, startMapAddress: MapAddress?, lastMapAddress: MapAddress?,
            isIntercity: Boolean = false, isDelivery: Boolean = false) {
        binding.mapOverlayView.showStartAddress(route.first(), startMapAddress, isIntercity, this)
        // add end marker
        binding.mapOverlayView.showEndAddress(
                route.last(), lastMapAddress, isIntercity, this, pointsCount = route.size, shouldExpand = !isDelivery
        )
    }

    private fun eraseAddressesOnMap() {
        // Null addresses and callbacks clear both markers.
        binding.mapOverlayView.showStartAddress(null, null, false, null)
        binding.mapOverlayView.showEndAddress(null, null, false, null, 0, false)
    }

    override fun showChangePriceDialog(min: Int, value: Int, max: Int, increasingDemand: Boolean, discount: Int) {
        binding.viewChangePrice.setPrice(ChangePriceView.Price(min, value, max, discount), increasingDemand) { addToPrice ->
            presenter.onSelectNewPrice(addToPrice, true)
        }
        binding.viewChangePrice.show()
    }

    override fun showGooglePay(amount: Double) {
        // roundToLong rounds to the nearest unit rather than truncating, so a product that lands
        // just under a whole number is not cut short. A NaN amount makes roundToLong throw.
        val priceCents: Long = (amount * PaymentsUtil.CENTS.toLong()).roundToLong()
        // When no request can be built, the failure is logged and no payment sheet is shown.
        val paymentDataRequestJson = PaymentsUtil.getPaymentDataRequest(priceCents) ?: run {
            SentryLogcatAdapter.e("RequestPayment", "Can't fetch payment data request")
            return
        }
        val request = PaymentDataRequest.fromJson(paymentDataRequestJson.toString())
        val task = paymentsClient.loadPaymentData(request)
        // The result goes to the host activity's onActivityResult under
        // LOAD_PAYMENT_DATA_REQUEST_CODE, not to this fragment.
        AutoResolveHelper.resolveTask(task, requireActivity(), LOAD_PAYMENT_DATA_REQUEST_CODE)
    }

    /**
     * The count and the host flag are updated on every call, even when the button itself stays
     * hidden.
     */
    override fun showUnreadNotification(count: Int, isMainState: Boolean) {
        binding.vNotification.setNotificationCount(count)
        isVisibleNotificationBtn = true
        fragmentInteraction?.showUnreadNotification(true)
        // Outside the main state only the red circle is shown, and the button is not made visible.
        if (!isMainState) {
            binding.vNotificationRedCircle.showOrGone(true)
            return
        }
        binding.vNotification.showOrGone(true)

        // delay start notification button animation
        if (!isShowNotificationAnim) {
            isShowNotificationAnim = true
            // The 2000 ms delay leaves the expanded button on screen before it collapses. The red
            // circle appears only when the collapse finishes.
            handlers.add({
                binding.vNotification?.startCollapseAnim {
                    binding.vNotificationRedCircle.showOrGone(true)
                }
            }, RunnableMethod.PostDelayed(2000))
        } else {
            binding.vNotificationRedCircle.showOrGone(true)
        }
    }

    override fun showUnreadPromotionCodes(show: Boolean) {
        startNotificationCircleAnim(show)
    }

    override fun hideNotification() {
        // Invisible rather than gone, so the button keeps its space in the layout.
        binding.vNotification.showOrInvisible(false)
        binding.vNotificationRedCircle.showOrGone(false)
        isVisibleNotificationBtn = false
        fragmentInteraction?.showUnreadNotification(false)
    }

    override fun showImportantNotification(notification: AppNotification) {
        val modalIntent = Intent(requireContext(), PassengerNotificationActivity::class.java)
        modalIntent.action = "action_short"
        modalIntent.putExtra("extra_notification", notification)
        startActivity(modalIntent)
    }

    override fun showOverdraftView(amount: Int, wasShown: Boolean) {
        // While the other-city or enable-GPS panel is shown, the overdraft update is dropped, not
        // deferred.
        if (!binding.anotherCityView.isVisible() && !binding.enableGPSView.isVisible()) {
            binding.tariffView.updateOverdraftState(amount)
            binding.userStatusView.showOverdraft(amount, wasShown)
        }
    }

    override fun hideOverdraftView() {
        // An amount of 0 clears the overdraft state in the tariff view.
        binding.tariffView.updateOverdraftState(0)
        binding.userStatusView.hideOverdraft()
    }

    override fun openPayOverdraftScreen(debtId: String) {
        startActivityForResult(
                FragmentContainerActivity.newPayOverdraftInstance(requireContext(), debtId), OVERDRAFT
        )
    }

    override fun showPayOverdraftBottomSheet() {
        presenter.showOverdraftBottomSheet()
    }

    override fun showErrorMessage(error: ErrorMessage) {
        Toast.makeText(requireContext(), error.getMessage(requireContext()), Toast.LENGTH_LONG).show()
    }

    /**
     * Both address views get the same lists so they stay in step.
     */
    override fun showMyAddresses(addresses: List<Address>, mapAddresses: List<MapAddress>) {
        binding.addressView.setMyAddresses(addresses, mapAddresses)
        binding.expandedAddressView.setMyAddresses(addresses, mapAddresses)
    }

    /**
     * The request codes must stay distinct from each other and from 123 in openEvaluateScreen, so
     * each result can be told apart.
     */
    companion object {
        const val PREORDER = 516
        const val OVERDRAFT = 1467
        private const val LOAD_PAYMENT_DATA_REQUEST_CODE = 991
    }
}
