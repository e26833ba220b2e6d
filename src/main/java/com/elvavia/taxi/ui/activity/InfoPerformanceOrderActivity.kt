/*
 * Shows the details of a finished order: the route, car, tariff, date, comment, payment method and
 * a receipt broken down by payment type. The screen implements the presenter's View contract. It
 * forwards back, evaluate and tips clicks to the presenter, and the presenter pushes data back
 * through the show, set and open methods. The rating and tips screens are started for a result. A
 * successful result hides the matching buttons, so they are not offered twice.
 */
package com.elvavia.taxi.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ActivityInfoPerfomanceOrderBinding
import com.elvavia.taxi.extension.setLeftImageResource
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.address.MapAddressType
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.model.order.PaymentStatus
import com.elvavia.taxi.model.order.Receipt
import com.elvavia.taxi.model.order.Trip
import com.elvavia.taxi.model.order.WayPoint
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.presenter.InfoPerfomanceOrderPresenterImpl
import com.elvavia.taxi.ui.adapter.RideAddressAdapter
import com.elvavia.taxi.util.PaymentHelper
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref
import java.util.Locale
import kotlin.math.roundToInt

/**
 * The presenter owns the order data and decides what to show. This class only writes values into
 * views and starts other activities.
 */
class InfoPerformanceOrderActivity : BaseActivity(), InfoPerfomanceOrderPresenterImpl.View {

    private lateinit var presenter: InfoPerfomanceOrderPresenterImpl

    private lateinit var rideAddressAdapter: RideAddressAdapter

    /**
     * Lazy, so the first access in onCreate inflates the layout and every later view access reuses
     * the same binding.
     */
    private val binding: ActivityInfoPerfomanceOrderBinding by lazy {
        ActivityInfoPerfomanceOrderBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        initToolbar()
        initRecyclerView()
        addClickListener()
        // The presenter is created last so the adapter, toolbar and click handlers exist before
        // initialize(intent) can push data into the view. The listeners read the lateinit
        // presenter only inside their lambdas, so registering them earlier does not touch it.
        initPresenter()
    }

    private fun addClickListener() {
        binding.bvEvaluateRide.setOnClickListener { presenter.onEvaluateCLick() }
        binding.bvLeaveTips.setOnClickListener { presenter.onLeaveTipsClick() }
    }

    private fun initPresenter() {
        presenter = InfoPerfomanceOrderPresenterImpl(this).apply {
            initialize(intent)
        }
    }

    private fun initToolbar() {
        binding.toolbarView.setOnNavigationBackIconClickListener {
            presenter.onBackClick()
        }
    }

    private fun initRecyclerView() {
        rideAddressAdapter = RideAddressAdapter()
        binding.rvAddress.apply {
            adapter = rideAddressAdapter
            layoutManager = LinearLayoutManager(context)
        }
    }

    override fun closeScreen() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    /**
     * super is not called, so the system back action never closes the screen directly. The
     * presenter picks closeScreen or openMainScreen.
     */
    override fun onBackPressed() {
        presenter.onBackClick()
    }

    override fun showRoute(waypoints: List<WayPoint>, mapAddresses: List<MapAddress>) {
        // Waypoints and their resolved addresses go to the adapter together, with RECEIPT passed
        // as the address type.
        rideAddressAdapter.setItems(waypoints, mapAddresses, MapAddressType.RECEIPT)
    }

    override fun openMainScreen() {
        val intent = Intent(this, MainOrderActivity::class.java)
        intent.action = "action_clear_task"
        startActivity(intent)
        // Finishing after starting the main screen removes this screen from the back stack, so
        // back from the main screen does not return here.
        finish()
    }

    /**
     * The sections depend on receipt.paymentType. CASH shows bonus and cash amount. BONUS shows
     * cash amount and the bonus-paid amount. The four non-cash ways show status, paid amount
     * including overdraft, bonus, cash amount and possibly a failure note. Views are only made
     * visible here and never hidden, so the layout's defaults decide what stays gone.
     */
    override fun showReceipt(receipt: Receipt, overdraftPayedFromCard: Int) {
        val paymentType = receipt.paymentType
        if (paymentType == PaymentWay.CASH) {
            showBonus(receipt)
            showCashAmount(receipt)
        }
        if (paymentType == PaymentWay.BONUS) {
            showCashAmount(receipt)
            showPaidAmount(receipt, title = getString(R.string.bonus_payed))
        }
        if (paymentType == PaymentWay.CARD
            || paymentType == PaymentWay.PHONE
            || paymentType == PaymentWay.GOOGLE_PAY
            || paymentType == PaymentWay.APPLE_PAY
        ) {
            // A FAILED status writes tvCardPayedInfo here, and the when below may overwrite that
            // text afterwards. The order of these calls therefore decides which message remains.
            showPaymentStatus(paymentStatus = receipt.paymentStatus)
            val paidType = when (paymentType) {
                PaymentWay.CARD -> getString(R.string.paid_from_card)
                PaymentWay.GOOGLE_PAY -> getString(R.string.paid_from_google_pay)
                PaymentWay.APPLE_PAY -> getString(R.string.paid_from_apple_pay)
                else -> getString(R.string.paid_from_phone)
            }
            showPaidAmount(receipt, title = paidType, overdraftPayedFromCard = overdraftPayedFromCard)
            showBonus(receipt)
            showCashAmount(receipt)

            // The first matching branch wins. A paidAmount of exactly 0.0 selects the first text.
            // Otherwise a positive paymentAmount selects the second text. When neither holds, no
            // extra note is added.
            when {
                receipt.paidAmount == 0.0 -> {
                    val cardPayedInfoText = if (paymentType == PaymentWay.CARD || paymentType == PaymentWay.GOOGLE_PAY) {
                        getString(R.string.failed_pay_card)
                    } else {
                        getString(R.string.failed_pay_phone)
                    }
                    showCardPaidInfo(info = cardPayedInfoText)
                }

                receipt.paymentAmount > 0.0 -> {
                    val cardPayedInfoText = if (paymentType in setOf(PaymentWay.CARD, PaymentWay.GOOGLE_PAY, PaymentWay.APPLE_PAY)) {
                        getString(R.string.failed_pay_all_amount)
                    } else {
                        getString(R.string.failed_pay_phone_all_amount)
                    }
                    showCardPaidInfo(info = cardPayedInfoText)
                }
            }
        }
        // The row is visible if either time amount is positive. It shows their sum rounded, e.g.
        // 3.4 + 2.3 = 5.7 shows "6".
        binding.llPaidTime.showOrGone(receipt.paidTimeAmount > 0.0 || receipt.waitingPaidTimeAmount > 0.0)
        binding.tvPaidTimeAmount.text = String.format(
            Locale.US, "%d", (receipt.paidTimeAmount + receipt.waitingPaidTimeAmount).roundToInt()
        )
    }

    private fun showPaymentStatus(paymentStatus: PaymentStatus?) {
        if (paymentStatus == PaymentStatus.SUCCEEDED) {
            binding.tvPaymentStatus.visibility = View.VISIBLE
            binding.tvPaymentStatus.text = getString(R.string.successful_withdrawals)
        }
        if (paymentStatus == PaymentStatus.FAILED) {
            binding.tvCardPayedInfo.visibility = View.VISIBLE
            binding.tvCardPayedInfo.text = getString(R.string.failed_pay_all_amount)
        }
    }

    private fun showCardPaidInfo(info: String) {
        binding.tvCardPayedInfo.visibility = View.VISIBLE
        binding.tvCardPayedInfo.text = info
    }

    private fun showPaidAmount(receipt: Receipt, title: String, overdraftPayedFromCard: Int = 0) {
        binding.llPayed.visibility = View.VISIBLE
        binding.tvTitlePayed.text = title
        // The paid amount is rounded, then the overdraft is added, e.g. 149.6 with overdraft 20
        // gives 150 + 20 = "170". Callers that omit the overdraft use 0.
        val paid = receipt.paidAmount.roundToInt() + overdraftPayedFromCard
        binding.tvPayed.text = String.format(Locale.US, "%d", paid)
    }

    private fun showCashAmount(receipt: Receipt) {
        binding.llCashAmount.visibility = View.VISIBLE
        // toInt truncates, so 99.9 shows "99", unlike the roundToInt used for the paid amount.
        binding.tvCashPrice.text = "${receipt.paymentAmount.toInt()}"
    }

    private fun showBonus(receipt: Receipt) {
        // Nothing is shown when bonuses are disabled in preferences or the bonus is below 1.0,
        // e.g. 0.7 stays hidden.
        if (!TaxiServicePreference.getBonusEnabled()) return
        if (receipt.bonus < 1.0) return
        binding.llBonus.visibility = View.VISIBLE
        val bonus = receipt.bonus
        val bonusDecimalPart = bonus.toInt()
        // A whole value drops its decimals: 12.0 shows "12", while 12.5 shows "12.50" with two
        // decimals.
        if (bonus == bonusDecimalPart.toDouble())
            binding.tvBonus.text = bonusDecimalPart.toString()
        else
            binding.tvBonus.text = String.format(Locale.US, "%.2f", bonus)
    }

    override fun onTextChangePrice(textPrice: String) {
        binding.tvPrice.text = textPrice
    }

    override fun showProgress(show: Boolean) {
        binding.pb.showOrGone(show)
    }

    override fun showErrorMessage() {
        Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show()
    }

    override fun showComment(comment: String) {
        binding.llComment.showOrGone(true)
        binding.tvComment.text = comment
    }

    override fun showDate(date: String) {
        binding.tvDate.text = date
    }

    override fun showEvaluateButton(show: Boolean) {
        binding.bvEvaluateRide.showOrGone(show)
    }

    override fun showEvaluateTipButton(show: Boolean) {
        binding.bvLeaveTips.showOrGone(show)
    }

    override fun showOverdraftPayment(textPrice: String?) {
        binding.llOverdraftPayment.visibility = View.VISIBLE
        binding.tvOverdraftPrice.text = textPrice
    }

    override fun setPhoneNumber(number: String?) {
        // The row is hidden for a null or empty number, though the text is still assigned.
        binding.llPhoneNumber.showOrGone(!number.isNullOrEmpty())
        binding.tvPhoneNumber.text = number
    }

    override fun setRecipient(recipient: String?) {
        binding.llRecipient.showOrGone(!recipient.isNullOrEmpty())
        binding.tvRecipient.text = recipient
    }

    override fun showCarInfo(trip: Trip) {
        // Plugin trips show tripLine and hide the number view. Other trips show "model (color)",
        // e.g. "Skoda (white)", or just the model when color is null or empty, plus the number.
        if (trip.pluginTrip) {
            binding.tvCarModel.text = trip.tripLine
            binding.tvCardNumber.showOrGone(false)
        } else {
            binding.tvCarModel.text = if (!trip.color.isNullOrEmpty()) {
                "${trip.model} (${trip.color})"
            } else {
                trip.model.toString()
            }
            binding.tvCardNumber.text = trip.number
        }
    }

    override fun openEvaluateScreen(order: Order) {
        val intent = Intent(this, EvaluateRideAndCancelActivity::class.java)
        intent.action = "action_from_info_screen"
        intent.putExtra("extra_order_complete_object", order)
        intent.putExtra("extra_state", EvaluateRideAndCancelActivity.State.RATE)
        // The order and State.RATE travel as extras. The outcome returns to onActivityResult under
        // RC_RATE_RIDE.
        startActivityForResult(intent, RC_RATE_RIDE)
    }

    override fun openLeaveTipsScreen(order: Order?) {
        val intent = Intent(this, EvaluateRideAndCancelActivity::class.java)
        intent.action = "action_from_info_screen"
        intent.putExtra("extra_order_complete_object", order)
        intent.putExtra("extra_state", EvaluateRideAndCancelActivity.State.TIPS)
        // This opens the same screen in State.TIPS, and the result comes back under RC_TIP.
        startActivityForResult(intent, RC_TIP)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A successful rating hides both buttons, while a successful tip hides only the tips
        // button. Other result codes change nothing.
        if (requestCode == RC_RATE_RIDE && resultCode == Activity.RESULT_OK) {
            binding.bvEvaluateRide.showOrGone(false)
            binding.bvLeaveTips.showOrGone(false)
        }

        if (requestCode == RC_TIP && resultCode == Activity.RESULT_OK) {
            binding.bvLeaveTips.showOrGone(false)
        }
    }

    override fun showPaymentType(paymentType: PaymentWay, methodId: String?) {
        // Finds the saved payment method whose id equals methodId. No match leaves method and mask
        // null.
        val method = UserSettingsPref.getPaymentsMethods()
            .firstOrNull { paymentMethod -> paymentMethod.id == methodId }

        val mask = method?.mask
        val title = when (paymentType) {
            PaymentWay.CASH -> getString(R.string.by_cash)
            PaymentWay.PHONE -> getString(R.string.kyiv_star)
            PaymentWay.BONUS -> getString(R.string.by_bonuses)
            PaymentWay.CARD -> {
                // A card with a mask shows its last four characters, e.g. a mask ending in 1234
                // becomes "**** 1234". Otherwise the generic bank-card string is used.
                if (!mask.isNullOrEmpty()) "**** ${mask.substring(mask.length - 4)}" else getString(R.string.bank_card)
            }
            PaymentWay.GOOGLE_PAY -> getString(R.string.google_pay)
            PaymentWay.APPLE_PAY -> getString(R.string.apple_pay)
        }
        // The icon is chosen from both the payment type and the mask, which may be null.
        binding.tvPayment.setLeftImageResource(PaymentHelper.getIcon(paymentType, mask))
        binding.tvPayment.text = title
    }

    override fun showTariff(product: String) {
        binding.tvProduct.text = product
    }

    companion object {
        const val ACTION_FROM_EVALUATE = "action_from_evaluate"
        const val ACTION_FROM_PERFORMANCE = "action_from_performance"
    }
}
