/*
 * Shows a surcharge amount and lets the user pay it with a saved card or Google Pay, add a card,
 * or remove one. The fragment is a passive view: SurchargePresenter gets its PostPayment in
 * newInstance, is bound in onViewCreated and unbound in onDestroyView, and between those calls
 * drives the list, buttons and progress through the View methods here. Clicks are forwarded to the
 * presenter. Google Pay results come back through onActivityResult under a fixed request code, and
 * dialog confirmations come back through onPositiveButtonClicked with a key naming the dialog.
 * Payment outcomes either push a status fragment or finish the host activity.
 */
package com.elvavia.taxi.ui.fragment.surcharge

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.FragmentSurchargeBinding
import com.elvavia.taxi.extension.showOrHide
import com.elvavia.taxi.extension.isGooglePayAvailable
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.showOrInvisible
import com.elvavia.taxi.model.payment.PaymentMethod
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.model.surcharge.PostPayment
import com.elvavia.taxi.presenter.SurchargePresenter
import com.elvavia.taxi.ui.activity.FragmentContainerActivity
import com.elvavia.taxi.ui.adapter.PaymentMethodAdapter
import com.elvavia.taxi.ui.dialog.SimpleAlertDialog
import com.elvavia.taxi.ui.fragment.CardInfoFragment
import com.elvavia.taxi.ui.fragment.addcard.AddCardFragment
import com.elvavia.taxi.util.PaymentsUtil

class SurchargeFragment : Fragment(), SurchargePresenter.View, SimpleAlertDialog.Callback {
    companion object {
        /**
         * Both confirm dialogs share one tag and one callback, so these keys are the only way
         * onPositiveButtonClicked can tell them apart.
         */
        private const val KEY_ADD_CARD = "add-card"
        private const val KEY_REMOVE_CARD = "remove-card"

        fun newInstance(
            surcharge: PostPayment,
            showSurchargeDialog: Boolean = true
        ) = SurchargeFragment().also {
            // The PostPayment is set here, before attachment, because onViewCreated reads it with
            // !! when showSurchargeDialog is true.
            it.presenter.setPostPayment(surcharge)
            it.showSurchargeDialog = showSurchargeDialog
        }
    }

    //region fields
    private val presenter = SurchargePresenter()
    /**
     * Non-null only between onCreateView and onDestroyView, and the binding getter throws outside
     * that window.
     */
    private var _binding: FragmentSurchargeBinding? = null
    private var progressDialog: ProgressDialog? = null
    private var showSurchargeDialog: Boolean = false
    /**
     * Holds the card waiting for confirmation, because the dialog callback returns only a key and
     * no card.
     */
    private var removeCard: PaymentMethod? = null
    //endregion

    //region properties
    // Arbitrarily-picked constant integer you define to track a request for payment data activity.
    private val LOAD_PAYMENT_DATA_REQUEST_CODE = 991
    /**
     * A client for interacting with the Google Pay API.
     */
    private val paymentsClient: PaymentsClient by lazy {
        // Lazy so requireActivity runs only on first use, in setMobilePaymentAllowed or
        // openGooglePayPayment, once the fragment is attached.
        PaymentsUtil.createPaymentsClient(requireActivity())
    }
    private val adapter: PaymentMethodAdapter by lazy {
        // Card taps and remove requests go straight to the presenter, which then calls back into
        // selectPaymentMethod, showRemoveCardDialog and the other View methods.
        PaymentMethodAdapter(
            presenter::onCardClick,
            presenter::showRemoveCardDialog,
            R.layout.item_card_header,
            R.layout.item_card_footer,
            R.layout.item_card_single
        )
    }

    private val binding: FragmentSurchargeBinding
        get() = _binding!!

    private val parentActivity
        get() = activity as? FragmentContainerActivity
    //endregion

    //region lifecycle
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSurchargeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (showSurchargeDialog) {
            // When the flag is false the surcharge view is not filled in. When it is true, a
            // missing PostPayment throws here.
            binding.surchargeView.show(presenter.getPostPayment()!!)
        }
        // Bound once the binding exists, so presenter callbacks can reach views. The adapter is
        // lazy, so a callback that reaches it before it is attached still gets the same instance.
        presenter.bind(this)

        binding.rvCards.adapter = adapter
        binding.rvCards.layoutManager = LinearLayoutManager(requireContext())
        binding.btnAddCard.setOnClickListener {
            presenter.showAddCardDialog()
        }
        binding.btnGooglePay.setOnClickListener { presenter.onGooglePayClick() }
        binding.bvPay.setOnClickListener { presenter.pay() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unbinding happens before _binding is cleared, so no presenter callback can hit the
        // binding getter after its value is null.
        presenter.unbind()
        // Dismissed so the dialog's window does not outlive the view.
        progressDialog?.dismiss()
        progressDialog = null
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, for example when returning from the add-card screen or the Google
        // Pay sheet.
        presenter.updateStatus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Only the Google Pay request code is handled, and results with any other code are
            // ignored.
            LOAD_PAYMENT_DATA_REQUEST_CODE -> {
                when (resultCode) {
                    // A missing intent or a null PaymentData is dropped silently. Otherwise the
                    // payment data goes to the presenter to pay the surcharge.
                    Activity.RESULT_OK ->
                        data?.let { intent ->
                            PaymentData.getFromIntent(intent)?.let(presenter::paySurchargeByGooglePay)
                        }

                    Activity.RESULT_CANCELED -> {
                        // The user cancelled the payment attempt
                    }

                    // The error Status is shown as raw toast text.
                    AutoResolveHelper.RESULT_ERROR -> {
                        AutoResolveHelper.getStatusFromIntent(data)?.let {
                            Toast.makeText(requireContext(), it.toString(), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }
    //endregion

    //region presenter methods
    override fun setSurcharge(surcharge: Int) {
        // Masking with 0xFFFFFF drops the alpha byte. For example, parseColor gives 0xFFFC4D6C,
        // the mask leaves 0xFC4D6C, and %06X turns it back into "#FC4D6C" for the HTML string.
        val color = String.format("#%06X", 0xFFFFFF and Color.parseColor("#FC4D6C"))

        val text = getString(R.string.surcharge_amount_format, color, surcharge)
        // The format string carries HTML markup, which fromHtml turns into styled text.
        binding.tvSurchargeTitle.text = Html.fromHtml(text)
    }

    override fun setPaySurchargeButtonEnabled(enabled: Boolean) {
        binding.bvPay.isEnabled = enabled
    }

    /**
     * While a payment runs, the pay button is swapped for the loading text, and add-card, Google
     * Pay and card taps are blocked, with the buttons dimmed to half alpha.
     */
    override fun showPaymentLoading(show: Boolean) {
        binding.bvPay.showOrGone(!show)
        binding.tvPayLoading.showOrGone(show)

        binding.btnAddCard.isClickable = !show
        adapter.cardClickable = !show

        binding.btnGooglePay.isClickable = !show

        binding.btnAddCard.alpha = if (show) 0.5f else 1f
        binding.btnGooglePay.alpha = if (!show) 1f else 0.5f
    }

    override fun showBonus(bonus: Float) {
    }

    override fun selectBonus() {
    }

    override fun selectCash() {
    }

    override fun selectGooglePay() {
        // Google Pay and card selection exclude each other: checking Google Pay clears every
        // adapter selection, and selectPaymentMethod hides this check mark.
        binding.ivGooglePayCheck.visibility = View.VISIBLE
        adapter.unselectAllElements()
    }

    override fun showError(error: String) {
        // The error argument is ignored, and a fixed no-internet message is shown instead.
        Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
    }

    override fun openAddCardScreen(url: String, paymentMethodId: String) {
        // The current PostPayment and openSurchargeOnSuccess are passed along so that the add-card
        // flow has what it needs to reopen the surcharge after success.
        val addCardFragment = AddCardFragment.newInstance(
            url,
            paymentMethodId,
            openSurchargeOnSuccess = true,
            postPayment = presenter.getPostPayment()
        )
        parentActivity?.pushFragmentToStack(addCardFragment)
    }

    override fun selectPaymentMethod(paymentMethod: PaymentMethod) {
        adapter.selectElement(paymentMethod)
        binding.ivGooglePayCheck.visibility = View.INVISIBLE
    }

    override fun setMobilePaymentAllowed(allowed: Boolean) {
        // The availability check is asynchronous and may finish after the view is destroyed, hence
        // _binding?. here. The button shows only if the presenter allows it and the device
        // supports Google Pay.
        paymentsClient.isGooglePayAvailable { available ->
            _binding?.btnGooglePay?.showOrGone(available && allowed)
        }
    }

    override fun removeCard(paymentMethod: PaymentMethod) {
        adapter.removeItem(paymentMethod)
    }

    override fun disableCard() {
        // The add-card button is hidden, and its click now shows a toast instead of the dialog.
        // Cards are disabled in the adapter as well.
        binding.btnAddCard.showOrGone(false)
        binding.btnAddCard.setOnClickListener {
            Toast.makeText(context,
                getString(R.string.payment_card_not_available),
                Toast.LENGTH_LONG
            ).show()
        }
        adapter.cardEnabled = false
        binding.btnAddCard.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorGrayLight7))
    }

    override fun closeScreen(paymentWay: PaymentWay, paymentMethod: PaymentMethod?) {
    }

    override fun openGooglePayPayment(paymentRequest: PaymentDataRequest) {
        val task = paymentsClient.loadPaymentData(paymentRequest)
        // resolveTask opens the Google Pay sheet from the activity with the request code that
        // onActivityResult matches.
        AutoResolveHelper.resolveTask(task, requireActivity(), LOAD_PAYMENT_DATA_REQUEST_CODE)
    }

    override fun onPaymentStatusFailed(surcharge: Int, paymentId: String) {
        // The failed-status screen gets the amount and the payment id.
        parentActivity?.pushFragmentToStack(
            SurchargePaidStatusFragment.newFailedInstance(surcharge, paymentId)
        )
    }

    override fun onPaymentStatusSucceeded() {
        parentActivity?.pushFragmentToStack(SurchargePaidStatusFragment.newSucceedInstance())
    }

    override fun onPaymentStatusCanceled() {
        // Cancellation, expiry and closeScreenImmediately all end the whole host activity, not
        // just this fragment.
        activity?.finish()
    }

    override fun onPaymentExpired() {
        activity?.finish()
    }

    override fun closeScreenImmediately() {
        activity?.finish()
    }
    //endregion

    //region dialog methods
    override fun showAddCardDialog() {
        SimpleAlertDialog.newInstance(
            getString(R.string.add_card),
            getString(R.string.add_card_info_body),
            getString(R.string.text_ok),
            getString(R.string.cancel),
            KEY_ADD_CARD
        ).show(childFragmentManager, "SimpleAlertDialog")
    }

    override fun showRemoveCardDialog(card: PaymentMethod) {
        // The card is stored before the dialog shows, for onPositiveButtonClicked to read.
        removeCard = card
        SimpleAlertDialog.newInstance(
            getString(R.string.text_attention), getString(R.string.remove_card_dialog_body),
            getString(R.string.text_yes), getString(R.string.text_no),
            KEY_REMOVE_CARD
        ).show(childFragmentManager, "SimpleAlertDialog")
    }

    override fun showRemoveProgress(show: Boolean) {
        // One ProgressDialog is created on first use and reused, and onDestroyView dismisses it
        // and clears the reference.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(activity)
        }
        progressDialog?.showOrHide(show)
    }

    override fun onPositiveButtonClicked(key: String) {
        when (key) {
            KEY_ADD_CARD -> presenter.onAddCardClick()
            // If no card is stored, the confirmation does nothing.
            KEY_REMOVE_CARD -> removeCard?.let { presenter.onRemoveClick(it) }
        }
    }
    //endregion

    //region other presenter methods
    override fun showPaymentsMethods(list: List<PaymentMethod>) {
        adapter.setItems(list)
    }

    override fun showCardInfo(paymentMethod: PaymentMethod) {
        // The add-card progress is cleared before the card-info screen is pushed.
        showProgress(false)
        parentActivity?.pushFragmentToStack(CardInfoFragment.newInstance(paymentMethod.toCard()))
    }

    override fun showCardsIsNotAvailable() {

    }

    override fun showLoadCardsProgress(show: Boolean) {

    }

    /**
     * This no-argument overload shows a generic network error.
     */
    override fun showError() {
        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show()
    }

    override fun showProgress(show: Boolean) {
        // The progress bar and the add-card button swap places. Invisible rather than gone keeps
        // the layout from shifting.
        binding.pbAddCard.showOrInvisible(show)
        binding.btnAddCard.showOrInvisible(!show)
    }

    override fun showNotification(show: Boolean, text: String, bgColor: Int, textColor: Int) {
    }
    //endregion
}
