package com.elvavia.taxi.ui.fragment

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.FragmentCreateOrderBinding
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.model.AddressType
import com.elvavia.taxi.model.DeliveryInfo
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.model.payment.PaymentMethod
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.model.product.Product
import com.elvavia.taxi.presenter.OrderPresenterImpl
import com.elvavia.taxi.service.OrderForegroundService
import com.elvavia.taxi.ui.activity.CarSearchActivity
import com.elvavia.taxi.ui.activity.OnBackPressedListener
import com.elvavia.taxi.ui.activity.OnOpenChangeCityListener
import com.elvavia.taxi.ui.activity.PaymentWayActivity
import com.elvavia.taxi.ui.activity.PerformanceOrderActivity
import com.elvavia.taxi.ui.activity.SplashActivity
import com.elvavia.taxi.ui.activity.login.LoginActivity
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
import com.elvavia.taxi.util.DestroyableHandlerSet
import com.elvavia.taxi.util.PhoneUtils
import com.elvavia.taxi.util.map.BearingToNorthProvider
import com.elvavia.taxi.util.notifications.OrderNotification
import com.elvavia.taxi.util.notifications.liveactivity.LiveActivityProvider
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class CreateOrderFragment : Fragment(), OrderPresenterImpl.View, OnBackPressedListener, AddressView.Callback,
    UserStatusView.Callback, TariffView.Callback, StartMapAddressView.Callback, EntranceView.Callback,
    EndMapAddressView.Callback, ProductDetailView.Callback, OnOpenChangeCityListener,
    SelectCityView.Callback, EnableGPSView.Callback, AnotherCityView.Callback, AnotherPassengerView.Callback,
    AnotherPassengerDialog.Callback, DeliveryDetailsView.Callback {

    private var _binding: FragmentCreateOrderBinding? = null
    private var createOrder = false

    private lateinit var presenter: OrderPresenterImpl

    private lateinit var bearingProvider: BearingToNorthProvider
    private val handlers = DestroyableHandlerSet()

    private lateinit var paymentWayResultLauncher: ActivityResultLauncher<Intent>

    companion object {
        fun newInstance(
            orderId: String?,
            notificationId: String?,
            skipFirstLocationRequest: Boolean,
        ) = CreateOrderFragment().also {
            it.arguments = Bundle().apply {
                // order_id and notificationID are written only when non-null;
                // skipFirstLocationRequest is always present.
                orderId?.let { putString("order_id", orderId) }
                notificationId?.let { putString("notificationID", notificationId) }
                putBoolean("skipFirstLocationRequest", skipFirstLocationRequest)
            }
        }
    }

    override fun openCarSearchScreen(order: Order, isNew: Boolean) {
        // The foreground service state is updated before the next screen opens; the notification
        // and live activity follow the same order in openRideScreen.
        OrderForegroundService.updateState(requireContext())
        startActivity(CarSearchActivity.newIntent(requireContext(), order.id, isNew))
        OrderNotification.checkOrder(requireContext(), order)
        LiveActivityProvider.update(order)
    }

    override fun openRideScreen(order: Order) {
        OrderForegroundService.updateState(requireContext())
        val intent = Intent(activity, PerformanceOrderActivity::class.java)
        // Only the order id goes under this key.
        intent.putExtra("extra_order_complete_object", order.id)
        startActivity(intent)
        OrderNotification.checkOrder(requireContext(), order)
        LiveActivityProvider.update(order)
    }

    override fun reopenApp() {
        val intent = Intent(context, SplashActivity::class.java)
        // With CLEAR_TOP, activities above an existing SplashActivity in the task are removed
        // instead of a new copy being stacked on them.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        activity?.startActivity(intent)
        activity?.finish()
    }

    override fun showSecondOrderErrorMessage() {
        binding.simpleAlertView.show(
            getString(R.string.text_attention),
            getString(R.string.you_have_active_order),
            getString(R.string.call_to_disp),
            getString(R.string.text_close),
            onConfirmListener = {
                PhoneUtils.call(requireContext(), getString(R.string.call_phone))
            },
            cancelable = false
        )
    }

    override fun showNetworkErrorMessage() {
        Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show()
    }

    override fun restartApp() {
        // finishAffinity only marks the activities as finishing, so the fragment is still attached
        // and requireContext still works below.
        activity?.finishAffinity()
        val manager = requireContext()
        startActivity(Intent(manager, SplashActivity::class.java))
    }

    override fun showChangeToCashDialog() {
        binding.simpleAlertView.show(
            getString(R.string.change_to_cash_title),
            getString(R.string.change_to_cash_body),
            getString(R.string.text_close)
        )
    }

    override fun showNotMoneyDialog(paymentType: PaymentWay?) {
        // Only PHONE gets its own text; any other way, including null, gets the general message.
        val message = if (paymentType == PaymentWay.PHONE) {
            getString(R.string.no_money_phone_dialog_body)
        } else {
            getString(R.string.no_money_dialog_body)
        }
        binding.simpleAlertView.show(
            getString(R.string.no_money_dialog_title),
            message,
            getString(R.string.text_ok)
        )
    }

    override fun showInvalidPaymentMessage() {
        binding.simpleAlertView.show(
            getString(R.string.text_attention),
            getString(R.string.cant_create_order_by_the_payment_type),
            getString(R.string.text_ok)
        )
    }

    override fun onDestroyView() {
        binding.addressView.onDestroy()
        binding.userStatusView.onDestroy()
        binding.expandedAddressView.onDestroy()
        binding.tariffView.onDestroy()
        presenter.onDestroy()
        // Stops the pending hide task so it does not fire after the view is gone.
        timerIncreaseDemand?.cancel()
        handlers.removeCallbacks()
        // Cleared after the custom views and presenter are torn down; late callbacks reach the
        // view only through _binding?.
        _binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Paired with pause/stop in onPause so the bearing provider runs only while the fragment
        // is resumed.
        presenter.resume()
        bearingProvider.start()
    }

    /**
     * Any exception thrown while showing or hiding the circle is captured in the returned Result
     * instead of propagating to the caller.
     */
    fun startNotificationCircleAnim(show: Boolean) = runCatching {
        if (!show) {
            binding.vNotificationRedCircle.showOrGone(false)
        } else {
            binding.vNotificationRedCircle.showOrGone(true)
            // Scale goes 0 → 1.3 → 1, overshooting to 130% and settling at full size over 700 ms.
            val anim = ValueAnimator.ofFloat(0f, 1.3f, 1f)
            // Starts from zero scale so the circle does not appear at full size before the first
            // animation frame.
            binding.vNotificationRedCircle.scaleX = 0f
            binding.vNotificationRedCircle.scaleY = 0f
            binding.vNotificationRedCircle.showOrGone(true)
            anim.addUpdateListener {
                // Updates can still arrive after onDestroyView, so the binding is read null-safely
                // on every frame.
                _binding?.vNotificationRedCircle?.scaleX = it.animatedValue as Float
                _binding?.vNotificationRedCircle?.scaleY = it.animatedValue as Float
            }
            anim.duration = 700
            anim.start()
        }
    }

    override fun onPause() {
        super.onPause()
        presenter.pause()
        bearingProvider.stop()
    }

    override fun showProducts(products: List<Product>) {
        binding.tariffView.setProducts(products)
        binding.productDetailView.setProducts(products)
    }

    override fun showSelectFromAddress() {
        Toast.makeText(context, getString(R.string.on_geolocation_or_address), Toast.LENGTH_LONG).show()
    }

    override fun openSelectEntranceScreen(addressType: AddressType, createOrder: Boolean) {
        binding.viewEntrance.show(createOrder, callback = this)
    }

    override fun openCreateAnotherOrder() {
        binding.createAnotherOrderView.show()
    }

    override fun openSelectPaymentScreen(amount: Double, paymentMethod: PaymentMethod?, paymentWay: PaymentWay?) {
        val intent = PaymentWayActivity.newIntent(requireContext(), amount, true, paymentMethod, paymentWay)
        paymentWayResultLauncher.launch(intent)
    }

    override fun openRegistrationScreen(createOrder: Boolean) {
        // Kept in a field so the flag is still available when the login result returns under
        // request code 3.
        this.createOrder = createOrder
        startActivityForResult(LoginActivity.newIntent(requireContext()), 3)
    }

    override fun showPayment(paymentWay: PaymentWay, mask: String?) {
        binding.tariffView.setPaymentType(paymentWay, mask)
    }

    override fun updateProducts(list: List<Product>, delivery: DeliveryInfo?) {
        binding.tariffView.updateProducts(list, delivery)
        binding.productDetailView.updateProducts(list)
    }

    override fun showGetLocationProgress(show: Boolean) {
        // A false value changes nothing here; the searching text stays until the start address is
        // set again.
        if (show) {
            binding.addressView.setStartAddressStatus(getString(R.string.searching))
            binding.expandedAddressView.setStartAddressStatus(getString(R.string.searching))
        }
    }

    override fun showCancelDispMessage() {
        binding.simpleAlertView.show(
            getString(R.string.text_attention),
            getString(R.string.order_canceled),
            getString(R.string.text_ok)
        )
    }

    fun clearAddress() {
        presenter.clearAllAddress()
    }

    override fun showGettingPriceProgress(show: Boolean) {
        binding.tariffView.showProductsLoading(show)
    }

    override fun updateOrder(order: Order) {
        binding.userStatusView.updateCurrentOrder(order)
    }

    override fun showOrders(data: List<Order>, mapAddresses: List<MapAddress>) {
        // Address entry is shown only with zero or one current order; with two or more it is
        // hidden.
        binding.addressView.showOrGone(data.size < 2)
        binding.expandedAddressView.showOrGone(data.size < 2)
        binding.userStatusView.setCurrentOrders(data, mapAddresses)
    }

    override fun setAnotherOrder(order: Order, mapAddress: MapAddress) {
        binding.createAnotherOrderView.setOrder(order, mapAddress)
    }

    private var timerIncreaseDemand: Timer? = null

    /**
     * Any pending hide is cancelled first, so repeated calls with true restart the 5-second window
     * and a call with false stops a pending hide.
     */
    override fun showIncreaseDemand(show: Boolean) {
        binding.tvIncreasingDemand.showOrGone(show)
        timerIncreaseDemand?.cancel()
        if (show) {
            // после 5 секунд - скрываем
            timerIncreaseDemand = Timer()
            timerIncreaseDemand?.schedule(object : TimerTask() {
                override fun run() {
                    // TimerTask runs on the Timer's own thread, so the view change is posted to
                    // the UI thread; activity is null once the fragment is detached.
                    activity?.runOnUiThread {
                        // Null-safe because the view may already be destroyed when the task fires.
                        _binding?.tvIncreasingDemand?.showOrGone(false)
                    }
                }
            }, TimeUnit.SECONDS.toMillis(5))
        }
    }

}
