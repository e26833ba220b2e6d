package com.elvavia.taxi.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.ContactsContract
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.elvavia.taxi.R
import com.elvavia.taxi.extension.getAttrColor
import com.elvavia.taxi.extension.isVisible
import com.elvavia.taxi.extension.safePost
import com.elvavia.taxi.extension.safePostDelayed
import com.elvavia.taxi.extension.setBottomMargin
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.DeliveryInfo
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.presenter.OrderPresenterImpl
import com.elvavia.taxi.ui.activity.FragmentContainerActivity
import com.elvavia.taxi.ui.activity.OnBackPressedListener
import com.elvavia.taxi.ui.activity.OnOpenChangeCityListener
import com.elvavia.taxi.ui.activity.SplashActivity
import com.elvavia.taxi.ui.activity.delivery.DeliveryActivity
import com.elvavia.taxi.ui.activity.promotioncodes.view.SelectPromotionCodeItem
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

class CreateOrderFragment : Fragment(R.layout.fragment_create_order),
    OrderPresenterImpl.View, OnBackPressedListener, AddressView.Callback,
    UserStatusView.Callback, TariffView.Callback, StartMapAddressView.Callback, EntranceView.Callback, EndMapAddressView.Callback,
    ProductDetailView.Callback, OnOpenChangeCityListener,
    SelectCityView.Callback, EnableGPSView.Callback,
    AnotherCityView.Callback, AnotherPassengerView.Callback, AnotherPassengerDialog.Callback,
    DeliveryDetailsView.Callback {

    companion object {

        private const val KEY_SKIP_FIRST_LOCATION_REQUEST =
            "skipFirstLocationRequest"

        fun newInstance(
            orderId: String?,
            notificationId: String?,
            skipFirstLocationRequest: Boolean
        ): CreateOrderFragment {

            val arguments = Bundle()
            val fragment = CreateOrderFragment()

            // Null ids are left out of the bundle rather than stored as null. The skip flag is
            // always written.
            if (orderId != null) {
                arguments.putString("order_id", orderId)
            }

            if (notificationId != null) {
                arguments.putString("notificationID", notificationId)
            }

            arguments.putBoolean(
                KEY_SKIP_FIRST_LOCATION_REQUEST,
                skipFirstLocationRequest
            )

            fragment.arguments = arguments

            return fragment
        }
    }

    private lateinit var presenter: OrderPresenterImpl

    private lateinit var deliveryResultLauncher: ActivityResultLauncher<Intent>

    private var isNoInternetViewVisible = false

    /**
     * Starts at 0, below the 0.97 threshold, so the status bar stays transparent until the sheet
     * reports an offset.
     */
    private var addressViewOffset = 0f

    override fun hideProductPrice() {
    }

    override fun showProductPrice(amount: Int) {
    }

    override fun onShowPinForMove() {
    }

    /**
     * While the another-city view is shown, overdraft and promotion code are suppressed. Peek
     * height is recalculated last, so it sees any hide done above.
     */
    override fun onVisibilityChanged(view: AnotherCityView, isVisible: Boolean) {
        presenter.showOverdraft(isVisible.not())
        presenter.showPromotionCode(isVisible.not())

        presenter.checkIntercity()
        presenter.checkDelivery()

        // The GPS prompt takes precedence: if it is showing, the another-city view is hidden
        // again.
        if (isVisible && binding.enableGPSView.isHidden.not()) {
            binding.anotherCityView.show(false)
        }

        showAddressViewPeekHeight()
    }

    override fun onHeightChanged(view: AnotherCityView, heightPx: Int) {

        // Zero or negative heights are ignored, so the margin keeps its last positive value when
        // the view collapses.
        if (heightPx > 0) {
            binding.userStatusView.setBottomMargin(heightPx)
        }
    }

    private fun showAddressViewPeekHeight() {
        // Visibility is read now, not when the delayed block runs, so the peek height reflects the
        // state at call time. The pin changes at once; the peek height changes 500 ms later.
        val showMyLocation =
            binding.enableGPSView.isHidden && binding.anotherCityView.isHidden
        safePostDelayed(500) {
            binding.addressView.setPeekHeight(if (showMyLocation) -1 else 0)
        }
        binding.vPin.showOrGone(showMyLocation)

    }

    override fun showMoneyWillBeBackOnCard(show: Boolean) {
        if (show) {
            binding.swvMoneyWillBackOnCard.show(SwipeType.LEFT_TO_RIGHT)
        } else {
            binding.swvMoneyWillBackOnCard.hide(SwipeType.RIGHT_TO_LEFT)
        }
    }

    override fun onUserLoggedIn(loggedIn: Boolean) {
        binding.addressView.showFavourites(loggedIn)
    }

    override fun showFareProgress(show: Boolean) {
    }

    override fun showChangePriceView() {
    }

    override fun showCreateOrderProgress(show: Boolean, isPreorder: Boolean) {
    }

    override fun showPromotionCode(show: Boolean) {
        // The promotion code is shown only when requested, neither the GPS nor the another-city
        // view is visible, and the fragment is resumed. Otherwise it is explicitly hidden.
        val showPromo = show && !binding.enableGPSView.isVisible &&
                !binding.anotherCityView.isVisible &&
                isResumed

        if (showPromo) {
            binding.userStatusView.showPromotionCode()
        } else {
            binding.userStatusView.hidePromotionCode()
        }
    }

    override fun showPromotionCodeDiscount(discount: TariffView.Discount) {
        binding.tariffView.updatePromotionCodeState(discount)
    }

    override fun activateDiscount(position: Int) {
        binding.tariffView.selectProduct(position)
    }

    override fun openAddCard(url: String, paymentMethodId: String) {
        // The added-card result comes back to onActivityResult under this request code.
        startActivityForResult(
            FragmentContainerActivity.newAddCardFragment(requireContext(), url, paymentMethodId, false),
            1672
        )
    }

    override fun onChangePaymentMethodClicked(items: List<SelectPromotionCodeItem>) {
        binding.selectPromotionCodeView.items = items
        // The items are assigned first; showing is posted so it runs after the current message.
        safePost {
            binding.selectPromotionCodeView.show()
        }
    }

    override fun showBalanceOverdraftBottomSheet(
        amount: Int,
        type: String,
        isFromRequest: Boolean
    ) {
        binding.overdraftView.show(amount, type, isFromRequest = isFromRequest)
    }

    override fun showDebtOverdraftBottomSheet(amount: Int, debtId: String) {
        binding.overdraftView.show(amount, debtId = debtId)
    }


    override fun openSplashScreen() {
        val intent = Intent(requireContext(), SplashActivity::class.java)
        // CLEAR_TASK with NEW_TASK drops every activity in the task, so the splash screen becomes
        // the only one. The host is finished as well.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        requireActivity().finish()
    }

    fun onNoInternetConnectionVisibilityChanged(isVisible: Boolean) {
        // The flag must be stored before recomputing, because invalidateStatusBarColor reads it
        // rather than the argument.
        isNoInternetViewVisible = isVisible
        invalidateStatusBarColor()
    }

    private fun invalidateStatusBarColor() {
        // Transparent until the address sheet is almost fully expanded
        val statusBarColor = if (addressViewOffset < 0.97f) {
            0
        } else if (isNoInternetViewVisible) {
            // While the no-internet view is visible, this red replaces the surface color on the
            // expanded sheet.
            Color.parseColor("#FE3E3E")
        } else {
            requireContext().getAttrColor(R.attr.app_color_surface)
        }

        activity?.window?.statusBarColor = statusBarColor
    }

    private fun addOverdraftClick() {
    }

    private fun getAddressMarkerIcon(index: Int): Int {
        // Indices 0 to 3 get their own pin. Every other index, including negatives and 4 or more,
        // shares icon_pin_5.
        return when (index) {
            0 -> R.drawable.icon_pin_1
            1 -> R.drawable.icon_pin_2
            2 -> R.drawable.icon_pin_3
            3 -> R.drawable.icon_pin_4
            else -> R.drawable.icon_pin_5
        }
    }

    override fun setCollapsedMessage(messageRes: Int) {
        binding.addressView.setCollapsedMessage(messageRes)
    }

    override fun showCollapsedMessage() {
        binding.addressView.showCollapsedMessage(true)
    }

    override fun showWhereGoingField(show: Boolean, isMainState: Boolean) {
    }

    override fun enableCreateButton(enable: Boolean) {
    }

    override fun openWhereAreYouGoing() {
        binding.addressView.expand(false)
    }

    override fun hideAnimatedLine(animated: Boolean) {
    }

    override fun openIntercityAddress(city: String) {
        binding.expandedAddressView.expand(false, cityName = city)
    }

    override fun setIntercityAddress(city: String?) {
        binding.expandedAddressView.setIntercityAddress(city)
    }

    override fun hideSelectCityView() {
        binding.selectCityView.show(false)
    }

    override fun showIntercity(show: Boolean) {
    }

    override fun showDelivery(show: Boolean) {

        binding.selectIntercityView.showOrGone(show)

    }

    override fun showDeliveryDetailsDialog(
        price: Int, paymentType: PaymentWay, paymentMask: String, tariffName: String
    ) {
        DeliveryDetailsView.newInstance(
            price, paymentType, paymentMask, tariffName
        ).show(childFragmentManager, "DeliveryDetailsView")
    }

    override fun showErrorDialog(messageRes: Int) {
        binding.simpleAlertView.show(
            title = getString(R.string.text_dialog_attention),
            message = getString(messageRes),
            buttonTitle = getString(R.string.text_close)
        )
    }

    override fun showCurfewError() {
        binding.curfewView.show()
    }

    override fun openDelivery(address: Address) {
        deliveryResultLauncher.launch(
            DeliveryActivity.newSelectIntent(
                requireContext(), address
            )
        )
    }

    override fun showStartAddressNotSetError() {
        Toast.makeText(requireContext(), R.string.choose_a_starting_address, Toast.LENGTH_LONG)
            .show()
    }

    override fun editDelivery(delivery: DeliveryInfo) {
        deliveryResultLauncher.launch(
            DeliveryActivity.newDetailsIntent(requireContext(), delivery)
        )
    }

    fun showCardAdded() {
        binding.swvCardAdded.show(SwipeType.LEFT_TO_RIGHT, SwipeType.RIGHT_TO_LEFT)
    }

    override fun showAnotherPassengerGoing(imNotGoing: Boolean, phone: String?) {
        binding.anotherPassengerView.showImNotGoing(imNotGoing, phone)
    }

    override fun hidePassengerGoing() {
        binding.anotherPassengerView.hide()
    }

    override fun onImNotGoingClick(view: AnotherPassengerView) {
        AnotherPassengerDialog.newInstance()
            .show(childFragmentManager, "AnotherPassengerDialog")
    }

    override fun onPassengerNumberClick(view: AnotherPassengerView) {
        // An empty string, not null, is passed here.
        presenter.onPhoneNumberSet("")
    }

    override fun onPhoneSet(dialog: AnotherPassengerDialog, phone: String) {
        presenter.onPhoneNumberSet(phone)
    }

    override fun openContacts(dialog: AnotherPassengerDialog) {
        openContacts()
    }

    /**
     * The route animation is paused while either dialog is running and resumed when it stops.
     */
    override fun onStarted(dialog: AnotherPassengerDialog) {
        routeAnimator.pause()
    }

    override fun onStopped(dialog: AnotherPassengerDialog) {
        routeAnimator.resume()
    }

    override fun createDeliveryOrder(dialog: DeliveryDetailsView, name: String?, phone: String) {
        // Receiver details must be set before createOrder so the order carries them.
        presenter.setReceiverDetails(name, phone)
        presenter.createOrder()
    }

    override fun openContacts(dialog: DeliveryDetailsView) {
        openContacts()
    }

    override fun onStarted(dialog: DeliveryDetailsView) {
        routeAnimator.pause()
    }

    override fun onStopped(dialog: DeliveryDetailsView) {
        routeAnimator.resume()
    }

    private fun openContacts() {
        val contactPickerIntent = Intent(Intent.ACTION_PICK)
        contactPickerIntent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
        // The Phone content type limits the picker to phone-number entries. The picked contact
        // returns to onActivityResult under this request code.
        startActivityForResult(
            contactPickerIntent,
            1257
        )
    }

}
