package com.elvavia.taxi.ui.fragment

import androidx.fragment.app.Fragment
import com.elvavia.taxi.R
import com.elvavia.taxi.extension.setBottomMargin
import com.elvavia.taxi.extension.setMargin
import com.elvavia.taxi.extension.toPx
import com.elvavia.taxi.model.DeliveryInfo
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.model.product.Product
import com.elvavia.taxi.presenter.OrderPresenterImpl
import com.elvavia.taxi.ui.activity.AddUnknownAddressActivity
import com.elvavia.taxi.ui.activity.BaseNotificationActivity
import com.elvavia.taxi.ui.activity.OnBackPressedListener
import com.elvavia.taxi.ui.activity.OnOpenChangeCityListener
import com.elvavia.taxi.ui.activity.favourites.AddFavouriteType
import com.elvavia.taxi.ui.activity.favourites.FavouritesActivity
import com.elvavia.taxi.ui.activity.promotioncodes.PromotionCodesActivity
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
import com.elvavia.taxi.ui.dialog.AnotherPassengerDialog
import com.elvavia.taxi.ui.dialog.DeliveryDetailsView

/**
 * Order creation screen. The callbacks from the address, status, tariff,
 * product detail, city and GPS views forward user actions to the order
 * presenter and update the margins and corner radii of the location layout.
 */
class CreateOrderFragment : Fragment(), OrderPresenterImpl.View, OnBackPressedListener,
    AddressView.Callback, UserStatusView.Callback, TariffView.Callback,
    StartMapAddressView.Callback, EntranceView.Callback, EndMapAddressView.Callback,
    ProductDetailView.Callback, OnOpenChangeCityListener, SelectCityView.Callback,
    EnableGPSView.Callback, AnotherCityView.Callback, AnotherPassengerView.Callback,
    AnotherPassengerDialog.Callback, DeliveryDetailsView.Callback {

    companion object {

        /**
         * Results from the two started activities are told apart by these codes, so they must stay
         * distinct.
         */
        private const val REQUEST_CODE_ADD_FAVOURITE = 490
        private const val REQUEST_CODE_ADD_UNKNOWN_ADDRESS = 16
    }

    private lateinit var presenter: OrderPresenterImpl

    /**
     * Both heights start at 0, so the bottom margin is only as large as whichever height has been
     * recorded so far.
     */
    private var addressViewPeekHeightPx: Int = 0
    private var statusViewHeightPx: Int = 0

    override fun onAddFavouriteClicked(view: AddressView, type: AddFavouriteType) {
        startActivityForResult(FavouritesActivity.newIntent(requireContext(), type), REQUEST_CODE_ADD_FAVOURITE)
    }

    override fun onAddNewAddressClicked(view: AddressView, address: String) {
        startActivityForResult(AddUnknownAddressActivity.newIntent(requireContext(), address), REQUEST_CODE_ADD_UNKNOWN_ADDRESS)
    }

    override fun onCollapsedMessageClicked(view: AddressView) {
        presenter.onCollapsedMessageClicked()
    }

    override fun onSelectCityClicked(view: AddressView) {
        // This path passes true to loadCities. The other city pickers call it without arguments.
        presenter.loadCities(true)
    }

    override fun onCollapsed(view: AddressView) {
        presenter.onAddressViewCollapsed()

        // Does nothing unless the host activity is a BaseNotificationActivity.
        invalidateNoInternetConnectionVisibility()
    }

    override fun onExpanded(view: AddressView) {
        invalidateNoInternetConnectionVisibility()
    }

    private fun invalidateNoInternetConnectionVisibility() {
        (activity as? BaseNotificationActivity)?.invalidateNoInternetConnectionVisibility()
    }

    override fun onOverdraftClicked(view: UserStatusView) {
        presenter.showOverdraftBottomSheet()
    }

    /**
     * Stores the height so the overdraft and promotion-code callbacks below can rebuild the same
     * bottom margin, for example a 200 px address peek plus a 48 px status view gives 248 px.
     */
    override fun onPeekHeightChanged(view: UserStatusView, heightPx: Int) {
        statusViewHeightPx = heightPx
        binding.llLocationContainer.setMargin(
            16.toPx(),
            right = 16.toPx(),
            bottom = addressViewPeekHeightPx + statusViewHeightPx
        )
        // Top corners are rounded when the status view has no height or shows neither the
        // overdraft line nor the promotion code.
        binding.addressView.setRoundedTopCornersWhenCollapsed(
            heightPx == 0 || (!binding.userStatusView.isOverdraftLineVisible && !binding.userStatusView.isPromotionCodeVisible),
            binding.userStatusView.isPromotionCodeVisible
        )
    }

    override fun onCurrentOrderClicked(order: Order) {
        presenter.onOrderClick(order)
    }

    override fun onOverdraftLineVisibilityChanged(visible: Boolean) {
        binding.llLocationContainer.setMargin(
            16.toPx(),
            right = 16.toPx(),
            bottom = addressViewPeekHeightPx + statusViewHeightPx
        )
        // The second argument is false here and true in the promotion-code callback; only that
        // flag differs between the two.
        binding.addressView.setRoundedTopCornersWhenCollapsed(
            statusViewHeightPx == 0 || !visible,
            false
        )
    }

    override fun onPromotionCodeVisibilityChanged(visible: Boolean) {
        binding.llLocationContainer.setMargin(
            16.toPx(),
            right = 16.toPx(),
            bottom = addressViewPeekHeightPx + statusViewHeightPx
        )
        binding.addressView.setRoundedTopCornersWhenCollapsed(
            statusViewHeightPx == 0 || !visible,
            true
        )
    }

    override fun onPromotionCodeClicked(view: UserStatusView) {
        startActivity(PromotionCodesActivity.newIntent(requireContext()))
    }

    override fun onPaymentTypeClicked(view: TariffView, isPreOrder: Boolean) {
        presenter.onPaymentClickListener()
    }

    override fun onCommentClicked(view: TariffView) {
        presenter.onCommentClick()
    }

    override fun onCreateOrderClicked(view: TariffView) {
        // The detail panel is hidden and dismissed before the order is created. The detail view's
        // own button skips the hide call.
        binding.productDetailView.hide()
        presenter.onDismissProductDetails()
        presenter.createOrder(true)
    }

    override fun onPreorderClicked(view: TariffView) {
        presenter.onPlanRideClick()
    }

    override fun onProductSelected(view: TariffView, product: Product, position: Int) {
        presenter.onProductItemClick(product)
        // Keeps the detail panel on the same item as the tariff list. The detail view's swipe
        // callback syncs it the other way.
        binding.productDetailView.setPosition(position)
    }

    override fun onChangePriceClicked(view: TariffView) {
        presenter.onChangePriceClick()
    }

    override fun onOverdraftClicked(view: TariffView) {
        presenter.showOverdraftBottomSheet()
    }

    override fun onActivateDiscountClicked(view: TariffView) {
        presenter.activateDiscount()
    }

    override fun onChangePaymentMethodClicked(view: TariffView, items: List<SelectPromotionCodeItem>) {
        onChangePaymentMethodClicked(items)
    }

    override fun onEditDeliveryClicked(view: TariffView, delivery: DeliveryInfo) {
        editDelivery(delivery)
    }

    /**
     * The entrance is passed to the presenter before createOrder is called, so that call runs
     * after the selection is recorded.
     */
    override fun onConfirmClick(entrance: String, entranceNumber: Int, createOrder: Boolean) {
        presenter.onEntranceSelected(entrance, entranceNumber)
        if (createOrder) {
            presenter.createOrder()
        }
    }

    override fun onClickAddress(view: StartMapAddressView) {
        binding.tariffView.scrollToSelectedItem()
        // The start address always uses index 0. The !! throws if the view has no address.
        presenter.onAddressClick(view.address!!, 0)
    }

    override fun onClickAddress(view: EndMapAddressView) {
        binding.tariffView.scrollToSelectedItem()
        // Both address and position must be set on an end view, or !! throws.
        presenter.onAddressClick(view.address!!, view.position!!)
    }

    override fun onClickAddAddress(view: EndMapAddressView) {
        binding.tariffView.scrollToSelectedItem()
        presenter.onAddAddressClick()
    }

    override fun onHide(view: ProductDetailView) {
        presenter.onDismissProductDetails()
    }

    override fun onCreateOrderClicked(view: ProductDetailView) {
        presenter.onDismissProductDetails()
        presenter.createOrder(true)
    }

    override fun onProductSelected(view: ProductDetailView, product: Product, position: Int) {
        binding.tariffView.selectProduct(position)
        presenter.onProductItemSwiped(product)
    }

    override fun onCitySelected(view: SelectCityView, city: TaxiService) {
        presenter.onCitySelected(city)
    }

    override fun openChangeCity() {
        // The same title, hideMyCity(false) and loadCities() steps are repeated in the GPS and
        // another-city callbacks.
        binding.selectCityView.setTitle(R.string.text_choose_your_city)
        binding.selectCityView.hideMyCity(false)
        presenter.loadCities()
    }

    override fun onHeightChanged(view: EnableGPSView, heightPx: Int) {
        // A zero height is ignored, so the status view keeps its last bottom margin when the GPS
        // view shrinks to nothing.
        if (heightPx > 0) {
            binding.userStatusView.setBottomMargin(heightPx)
        }
    }

    override fun onGPSStateChanged(view: EnableGPSView, isGPSEnabled: Boolean) {
        // Overdraft and promotion code are shown only while GPS is enabled. The peek height is
        // then recomputed because these rows change the layout.
        presenter.showOverdraft(isGPSEnabled)
        presenter.showPromotionCode(isGPSEnabled)

        if (isGPSEnabled) {
            presenter.onGpsEnabled()
        }

        showAddressViewPeekHeight()
    }

    override fun onSelectLocationCLicked(view: EnableGPSView) {
        binding.addressView.expand(true)
    }

    override fun onSelectCityClicked(view: EnableGPSView) {
        binding.selectCityView.setTitle(R.string.text_choose_your_city)
        binding.selectCityView.hideMyCity(false)
        presenter.loadCities()
    }

    override fun onSelectLocationCLicked(view: AnotherCityView) {
        binding.addressView.expand(true)
    }

    override fun onSelectCityClicked(view: AnotherCityView) {
        binding.selectCityView.setTitle(R.string.text_choose_your_city)
        binding.selectCityView.hideMyCity(false)
        presenter.loadCities()
    }
}
