/*
 * Shows a screen for paying an overdraft: the amount, an optional reason text, the saved cards,
 * and buttons for Google Pay, adding a card and paying. User actions go to
 * PayOverdraftPresenterImpl, which calls back through the View methods to update selection,
 * progress and card lists. A Google Pay payment is started in openGooglePayPayment, and its result
 * returns through onActivityResult to presenter.payOverdraftByGooglePay. Confirmation dialogs
 * carry a key that onPositiveButtonClicked uses to pick the action. When a payment succeeds or the
 * user goes back, the host activity finishes with RESULT_OK or RESULT_CANCELED.
 */
package com.elvavia.taxi.ui.fragment

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.FragmentPayOverdraftBinding
import com.elvavia.taxi.extension.isGooglePayAvailable
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.showOrHide
import com.elvavia.taxi.extension.showOrInvisible
import com.elvavia.taxi.model.payment.PaymentMethod
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.presenter.PayOverdraftPresenterImpl
import com.elvavia.taxi.ui.activity.FragmentContainerActivity
import com.elvavia.taxi.ui.activity.OnBackPressedListener
import com.elvavia.taxi.ui.adapter.PaymentMethodAdapter
import com.elvavia.taxi.ui.animation.FadeAnimationSet
import com.elvavia.taxi.ui.dialog.SimpleAlertDialog
import com.elvavia.taxi.ui.fragment.addcard.AddCardFragment
import com.elvavia.taxi.util.ErrorMessage
import com.elvavia.taxi.util.PaymentsUtil
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref

class PayOverdraftFragment : Fragment(), PayOverdraftPresenterImpl.View, OnBackPressedListener,
    SimpleAlertDialog.Callback {

    companion object {
        /**
         * Add-card and remove-card keys go into each SimpleAlertDialog and come back in
         * onPositiveButtonClicked to choose what a confirmation does.
         */
        private const val KEY_ADD_CARD = "add-card"
        private const val KEY_REMOVE_CARD = "remove-card"
        private const val DEBT_ID_KEY = "debt-id"

        // Request code for the Google Pay payment data resolution
        private const val LOAD_PAYMENT_DATA_REQUEST_CODE = 991

        /**
         * The debt id travels in the arguments bundle, so it is still there after the fragment is
         * recreated; an empty id switches setOverdraft to the overdraft-type description.
         */
        @JvmStatic
        fun newInstance(debtId: String): PayOverdraftFragment {
            return PayOverdraftFragment().apply {
                arguments = bundleOf(DEBT_ID_KEY to debtId)
            }
        }
    }

    private var _binding: FragmentPayOverdraftBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding: FragmentPayOverdraftBinding get() = _binding!!

    /**
     * Null when the host is another activity type, and then showCardInfo pushes nothing.
     */
    private val parentActivity: FragmentContainerActivity?
        get() = activity as? FragmentContainerActivity

    private lateinit var adapter: PaymentMethodAdapter
    private lateinit var paymentsClient: PaymentsClient
    private lateinit var presenter: PayOverdraftPresenterImpl
    /**
     * Read on first use; a missing string becomes empty, but a missing arguments bundle makes
     * requireArguments throw.
     */
    private val debtId: String by lazy { requireArguments().getString(DEBT_ID_KEY).orEmpty() }

    /**
     * Holds the card between showing the removal dialog and the user confirming it.
     */
    private var removeCard: PaymentMethod? = null
    /**
     * Created on first use by showRemoveProgress, reused after that, and dismissed in
     * onDestroyView.
     */
    private var progressDialog: ProgressDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPayOverdraftBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listeners and adapter lambdas read presenter only when a user acts, so they can be
        // set up before presenter is assigned.
        initListeners()
        initRecyclerView()
        presenter = PayOverdraftPresenterImpl(this)
        // The debt id is set before initialize, and setOverdraft runs after it so that
        // overdraftAmount is ready.
        presenter.setDebtId(debtId)
        presenter.initialize()
        setOverdraft()

        paymentsClient = PaymentsUtil.createPaymentsClient(requireActivity())
        // The Google Pay button is shown when the check reports true and removed from layout when
        // it reports false.
        paymentsClient.isGooglePayAvailable {
            binding.btnGooglePay.showOrGone(it)
        }
    }

    private fun initRecyclerView() {
        // A card tap goes to the presenter, and the second callback opens the removal confirmation
        // for that card.
        adapter = PaymentMethodAdapter(
            { presenter.onCardClick(it) },
            { showRemoveDialog(it) },
            R.layout.item_card_header,
            R.layout.item_card_footer,
            R.layout.item_card_single
        )

        binding.rvCards.adapter = adapter
        binding.rvCards.layoutManager = LinearLayoutManager(context)
    }

    private fun setOverdraft() {
        // The mask drops the alpha byte, so the ARGB colour 0xFF123456 becomes the HTML colour
        // "#123456" for the title markup.
        val color = "#%06X".format(
            0xFFFFFF and ContextCompat.getColor(requireContext(), R.color.colorRedLight1)
        )
        // The string resource takes the colour and the amount; fromHtml turns the markup into
        // styled text.
        binding.overdraftTitle.text =
            Html.fromHtml(getString(R.string.pay_overdraft_title, color, presenter.overdraftAmount))

        // The reason comes from the first overdraft record's type; a null record list, a missing
        // record or an unknown type falls back to the manual text.
        if (debtId.isEmpty()) {
            val text =
                when (UserSettingsPref.userAccount.overdraftRecords?.firstOrNull()?.type) {
                    "fare_change" -> TaxiServicePreference.overdraftFareChangeText
                    "down_time" -> TaxiServicePreference.overdraftDownTimeText
                    "default" -> TaxiServicePreference.overdraftDefaultText
                    else -> TaxiServicePreference.overdraftManualText
                }
            binding.tvDescription.text = text
        } else {
            // When a debt id is given, the description is hidden.
            binding.tvDescription.showOrGone(false)
        }
    }

    private fun showRemoveDialog(card: PaymentMethod) {
        removeCard = card
        SimpleAlertDialog.newInstance(
            getString(R.string.text_attention),
            getString(R.string.remove_card_dialog_body),
            getString(R.string.text_yes),
            getString(R.string.text_no),
            KEY_REMOVE_CARD
        ).show(childFragmentManager, "SimpleAlertDialog")
    }

    private fun initListeners() {
        binding.toolbarView.setOnNavigationBackIconClickListener { activity?.onBackPressed() }
        // Adding a card first shows an info dialog; presenter.onAddCardClick runs only after the
        // positive button.
        binding.flAddCard.setOnClickListener { showAddCardInfoDialog() }
        binding.btnGooglePay.setOnClickListener { presenter.onGooglePayClick() }
        binding.btnPayOverdraft.setOnClickListener { presenter.selectOverdraftPayment() }
    }

    private fun showAddCardInfoDialog() {
        SimpleAlertDialog.newInstance(
            getString(R.string.add_card),
            getString(R.string.add_card_info_body),
            getString(R.string.text_ok),
            getString(R.string.cancel),
            KEY_ADD_CARD
        ).show(childFragmentManager, "SimpleAlertDialog")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is told first, then the dialog is dismissed so it does not outlive the
        // view, and the binding is cleared last.
        presenter.onDestroy()
        progressDialog?.dismiss()
        progressDialog = null
        _binding = null
    }

    override fun showCardInfo(paymentMethod: PaymentMethod) {
        // Clears the add-card progress before opening the card details.
        showProgress(false)
        parentActivity?.pushFragmentToStack(CardInfoFragment.newInstance(paymentMethod.toCard()))
    }

    override fun showBonus(bonus: Float) {
    }

    override fun selectPaymentMethod(paymentMethod: PaymentMethod) {
        adapter.selectElement(paymentMethod)
        // A card selection and a Google Pay selection exclude each other: this hides the Google
        // Pay check, and selectGooglePay clears the card selection.
        binding.ivGooglePayCheck.visibility = View.INVISIBLE
    }

    override fun showPaymentsMethods(list: List<PaymentMethod>) {
        // The divider is shown only when there is at least one card.
        binding.vCardsDivider.showOrGone(list.isNotEmpty())
        adapter.setItems(list)
    }

    override fun selectCash() {
    }

    override fun selectBonus() {
    }

    override fun openAddCardScreen(url: String, paymentMethodId: String) {
        // Replaces the whole activity container rather than a child of this fragment, with a
        // back-stack entry, and passes the debt id on to the add-card flow.
        activity?.supportFragmentManager?.beginTransaction()
            ?.replace(
                R.id.fragment_container,
                AddCardFragment.newInstance(url, paymentMethodId, true, debtId = debtId)
            )
            ?.addToBackStack(null)
            ?.commit()
    }

    override fun showProgress(show: Boolean) {
        // The spinner and the label swap places; invisible keeps their layout space, so the row
        // does not jump.
        binding.pbAddCard.showOrInvisible(show)
        binding.tvAddCard.showOrInvisible(!show)
    }

    override fun showRemoveProgress(show: Boolean) {
        // One dialog is kept and reused for both showing and hiding.
        progressDialog =
            (progressDialog ?: ProgressDialog(activity)).apply { showOrHide(show) }
    }

    override fun closeScreen(paymentWay: PaymentWay, paymentMethod: PaymentMethod?) {
    }

    override fun showCardsIsNotAvailable() {
    }

    override fun showLoadCardsProgress(show: Boolean) {
    }

    override fun showError() {
    }

    override fun showNotification(
        show: Boolean,
        text: String,
        bgColor: Int,
        textColor: Int
    ) {
    }

    override fun removeCard(paymentMethod: PaymentMethod) {
        adapter.removeItem(paymentMethod)
        // After the card is removed, the divider is hidden once no items remain.
        binding.vCardsDivider.showOrGone(adapter.itemCount != 0)
    }

    override fun disableCard() {
        binding.flAddCard.showOrGone(false)
        binding.flAddCard.setOnClickListener {
            Toast.makeText(
                context, getString(R.string.payment_card_not_available),
                Toast.LENGTH_LONG
            ).show()
        }
        // Tells the adapter that cards are disabled, and the add-card label below is greyed out.
        adapter.cardEnabled = false

        binding.tvAddCard.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.colorGrayLight7
            )
        )
    }

    override fun selectGooglePay() {
        binding.ivGooglePayCheck.visibility = View.VISIBLE
        adapter.unselectAllElements()
    }

    override fun openGooglePayPayment(paymentRequest: PaymentDataRequest) {
        // resolveTask opens the Google Pay sheet, and its outcome is expected to arrive under
        // LOAD_PAYMENT_DATA_REQUEST_CODE.
        val task: Task<PaymentData> = paymentsClient.loadPaymentData(paymentRequest)
        AutoResolveHelper.resolveTask(task, requireActivity(), LOAD_PAYMENT_DATA_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            LOAD_PAYMENT_DATA_REQUEST_CODE -> when (resultCode) {
                // A null intent or an intent without payment data is ignored, and nothing is
                // charged.
                Activity.RESULT_OK -> data?.let { intent ->
                    PaymentData.getFromIntent(intent)?.let { paymentData ->
                        presenter.payOverdraftByGooglePay(paymentData)
                    }
                }
                Activity.RESULT_CANCELED -> {
                }
                AutoResolveHelper.RESULT_ERROR -> {
                    // Shows the error status text from the intent as a short toast, if there is
                    // one.
                    AutoResolveHelper.getStatusFromIntent(data)?.let { status ->
                        Toast.makeText(requireContext(), status.toString(), Toast.LENGTH_SHORT)
                            .show()
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun showErrorMessage(error: ErrorMessage) {
        Toast.makeText(
            context,
            error.getMessage(requireContext()),
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onPaymentSucceeded() {
        // Re-enables the buttons and stops the loader before the host activity finishes with
        // RESULT_OK.
        setButtonsEnabled(true)
        binding.btnPayOverdraft.showLoading(false)
        activity?.apply {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onPaymentProcessing() {
        // All three payment controls are disabled while a payment runs, so a second payment cannot
        // start.
        setButtonsEnabled(false)
        binding.btnPayOverdraft.showLoading(true)
    }

    override fun onPaymentCancelled() {
        setButtonsEnabled(true)
        binding.btnPayOverdraft.showLoading(false)
        // The fade animation shows the error view at its start and hides it again at its end.
        binding.paymentError.setAnimation(
            FadeAnimationSet(
                { binding.paymentError.showOrGone(true) },
                { binding.paymentError.showOrGone(false) })
        )
    }

    override fun setPayButtonEnabled(enabled: Boolean) {
        binding.btnPayOverdraft.isEnabled = enabled
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar home item uses the same exit as the back button and always reports the
            // item as handled.
            android.R.id.home -> onBackPressed().run { true }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed(): Boolean {
        // Leaving finishes the host with RESULT_CANCELED, and returning true marks the back press
        // as consumed.
        activity?.run {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        return true
    }

    private fun setButtonsEnabled(enable: Boolean) {
        binding.flAddCard.isEnabled = enable
        binding.btnGooglePay.isEnabled = enable
        binding.btnPayOverdraft.isEnabled = enable
    }

    override fun onPositiveButtonClicked(key: String) {
        // A removal with no stored card does nothing, and keys that match neither constant are
        // ignored.
        when (key) {
            KEY_ADD_CARD -> presenter.onAddCardClick()
            KEY_REMOVE_CARD -> removeCard?.let { presenter.onRemoveClick(it) }
        }
    }
}
