/*
 * Shows the payment choices (cash, bonuses, Google Pay and saved cards) and lets the user pick
 * one. Taps are passed to SelectPaymentPresenterImpl, which answers through the SelectPaymentView
 * methods here to mark the selection, fill the card list, and toggle progress and notices. The
 * final choice goes back to the host activity as a result, and then the activity finishes. During
 * an active order, a tap first opens ChangePaymentWayView so the user can choose this trip or all
 * trips. Its callback sets that scope on the presenter and then calls the same presenter methods.
 * Dialog answers come back through SimpleAlertDialog.Callback, told apart by string keys.
 */
package com.elvavia.taxi.ui.fragment

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.wallet.PaymentsClient
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.FragmentSelectPaymentBinding
import com.elvavia.taxi.extension.getAttrColor
import com.elvavia.taxi.extension.isGooglePayAvailable
import com.elvavia.taxi.extension.isVisible
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.model.payment.PaymentMethod
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.presenter.SelectPaymentPresenterImpl
import com.elvavia.taxi.presenter.SelectPaymentView
import com.elvavia.taxi.ui.adapter.PaymentMethodAdapter
import com.elvavia.taxi.ui.customview.ChangePaymentWayView
import com.elvavia.taxi.ui.dialog.SimpleAlertDialog
import com.elvavia.taxi.ui.fragment.addcard.AddCardFragment
import com.elvavia.taxi.util.PaymentsUtil
import com.elvavia.taxi.util.TaxiServicePreference

class SelectPaymentFragment : Fragment(), SelectPaymentView, SimpleAlertDialog.Callback,
    ChangePaymentWayView.Callback {
    /**
     * Read lazily from the arguments. requireArguments throws if the fragment was built without
     * them; newInstance always sets them.
     */
    private val activeOrder: Boolean by lazy {
        requireArguments().getBoolean(EXTRA_ACTIVE_ORDER, false)
    }

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: FragmentSelectPaymentBinding? = null
    private val binding get() = _binding!!
    private lateinit var adapter: PaymentMethodAdapter
    private lateinit var presenter: SelectPaymentPresenterImpl
    private lateinit var paymentsClient: PaymentsClient
    /**
     * The card waiting for the user to confirm removal in the dialog from showRemoveDialog.
     */
    private var removeCard: PaymentMethod? = null
    /**
     * Set to false by showCardsIsNotAvailable, so a Google Pay availability answer that arrives
     * later cannot show the button again.
     */
    private var isPaymentsAvailable: Boolean = true
    /**
     * Created on first use in showRemoveProgress and reused after that; dismissed and cleared in
     * onDestroyView.
     */
    private var progressDialog: ProgressDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentSelectPaymentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listeners and the adapter are set up before the presenter is built, so view callbacks
        // that touch the adapter find it initialized.
        initListeners()
        initRecyclerView()

        // Either initial value may be null when the caller passed none.
        presenter = SelectPaymentPresenterImpl(this, paymentMethod(), paymentWay())

        checkBonusEnabled()

        paymentsClient = PaymentsUtil.createPaymentsClient(requireActivity())
        // The availability answer arrives in a callback; the button is shown only if Google Pay is
        // available and cards were not marked unavailable.
        paymentsClient.isGooglePayAvailable {
            binding.btnGooglePay.showOrGone(it && isPaymentsAvailable)
        }

        // Sets the corner backgrounds for the starting state, before any cards are loaded.
        invalidatePaymentTypeBackgrounds()

        binding.changePaymentWayView.setCallback(this)
    }

    /**
     * The safe cast gives null when the argument is missing or has another type.
     */
    private fun paymentMethod() =
        arguments?.getSerializable(EXTRA_PAYMENT_METHOD) as? PaymentMethod

    private fun paymentWay() = arguments?.getSerializable(EXTRA_PAYMENT_WAY) as? PaymentWay

    private fun initRecyclerView() {
        // The first lambda handles a tap on a card and the second a removal request; the last one
        // receives a number from the adapter.
        adapter = PaymentMethodAdapter({ card: PaymentMethod ->
            if (activeOrder) {
                // During an active order, a card tap only opens the scope chooser, and the
                // selection happens in onThisTripClick or onAllTripsClick.
                binding.changePaymentWayView.setPayment(card.type, card)
                binding.changePaymentWayView.show()
            } else
                presenter.onCardClick(card)
        }, { card: PaymentMethod ->
            showRemoveDialog(card)
        }, R.layout.item_card, R.layout.item_card_footer, R.layout.item_card_footer, R.layout.item_card, {
            // The swipe hint is shown only when the adapter reports a non-zero value.
            binding.tvSwipeCardHint.showOrGone(it != 0)
        })
        binding.rvCards.adapter = adapter
        binding.rvCards.layoutManager = LinearLayoutManager(context)
    }

    private fun showRemoveDialog(card: PaymentMethod) {
        // Kept until the user confirms the dialog; the key below tells onPositiveButtonClicked to
        // use it.
        removeCard = card
        SimpleAlertDialog.newInstance(
                getString(R.string.text_attention),
                getString(R.string.remove_card_dialog_body),
                getString(R.string.text_yes),
                getString(R.string.text_no),
                KEY_REMOVE_CARD)
            .show(childFragmentManager, "SimpleAlertDialog")
    }

    private fun initListeners() {
        binding.toolbarView.setOnNavigationBackIconClickListener {
            activity?.onBackPressed()
        }
        binding.llAddCard.setOnClickListener {
            showAddCardInfoDialog()
        }
        // Same pattern as cards: an active order opens the chooser with BONUS and no method;
        // otherwise the presenter is called directly.
        binding.btnBonuses.setOnClickListener {
            if (activeOrder) {
                binding.changePaymentWayView.setPayment(PaymentWay.BONUS, null)
                binding.changePaymentWayView.show()
            } else
                presenter.onBonusesClick()
        }
        binding.btnCash.setOnClickListener {
            // During an active order the scope choice is offered only when another payment option exists
            if (activeOrder) {
                // Example: an active order, Google Pay disabled in preferences and zero cards
                // loaded means nothing else to switch to, so cash is applied at once.
                if (TaxiServicePreference.googlePayEnabled || adapter.itemCount > 0) {
                    binding.changePaymentWayView.setPayment(PaymentWay.CASH, null)
                    binding.changePaymentWayView.show()
                } else
                    presenter.onCashClick()
            } else
                presenter.onCashClick()
        }
        binding.btnGooglePay.setOnClickListener {
            if (activeOrder) {
                binding.changePaymentWayView.setPayment(PaymentWay.GOOGLE_PAY, null)
                binding.changePaymentWayView.show()
            } else
                presenter.onGooglePayClick()
        }
    }

    /**
     * Confirming with OK returns KEY_ADD_CARD to onPositiveButtonClicked, which calls
     * presenter.onAddCardClick.
     */
    private fun showAddCardInfoDialog() {
        SimpleAlertDialog.newInstance(
                getString(R.string.add_card),
                getString(R.string.add_card_info_body),
                getString(R.string.text_ok),
                getString(R.string.cancel),
                KEY_ADD_CARD
            )
            .show(childFragmentManager, "SimpleAlertDialog")
    }

    override fun openAddCardScreen(url: String, paymentMethodId: String) {
        // Replaces the activity's container and adds to the back stack, so back returns here; the
        // null-safe chain does nothing when the fragment is detached.
        activity?.supportFragmentManager
            ?.beginTransaction()
            ?.replace(
                R.id.fragment_container,
                AddCardFragment.newInstance(url, paymentMethodId)
            )
            ?.addToBackStack(null)
            ?.commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is stopped and the dialog closed before the binding is cleared, so neither
        // outlives the view.
        presenter.onDestroy()
        progressDialog?.dismiss()
        progressDialog = null
        _binding = null
    }

    override fun closeScreen(paymentWay: PaymentWay, paymentMethod: PaymentMethod?) {
        // Uses the same keys as the arguments; the method is null for ways that have no card.
        val i = Intent()
            .putExtra(EXTRA_PAYMENT_WAY, paymentWay)
            .putExtra(EXTRA_PAYMENT_METHOD, paymentMethod)
        activity?.setResult(Activity.RESULT_OK, i)
        activity?.finish()
    }

    /**
     * Hides the add-card row, swaps its click action for a message, disables cards in the adapter
     * and greys the label.
     */
    override fun disableCard() {
        binding.llAddCard.showOrGone(false)
        binding.llAddCard.setOnClickListener {
            Toast.makeText(context, R.string.payment_card_not_available, Toast.LENGTH_LONG)
                .show()
        }
        adapter.cardEnabled = false
        binding.tvAddCard.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.colorGrayLight7
            )
        )
    }

    override fun showCardInfo(paymentMethod: PaymentMethod) {
        activity?.supportFragmentManager
            ?.beginTransaction()
            ?.replace(
                R.id.fragment_container,
                CardInfoFragment.newInstance(paymentMethod.toCard())
            )
            ?.addToBackStack(null)
            ?.commit()
    }

    /**
     * The check marks are only ever made visible; this fragment never hides them again.
     */
    override fun selectBonus() {
        binding.ivBonus.setImageResource(R.drawable.ic_bonus)
        binding.ivBonusCheck.visibility = View.VISIBLE
    }

    override fun selectGooglePay() {
        binding.ivGooglePayCheck.visibility = View.VISIBLE
    }

    override fun showNotification(show: Boolean, text: String, bgColor: Int, textColor: Int) {
        // Text and colors are applied even when the notice is being hidden.
        binding.cvNotification.showOrGone(show)
        binding.tvNotification.text = text
        binding.tvNotification.setBackgroundColor(bgColor)
        binding.tvNotification.setTextColor(textColor)
    }

    override fun showCardsIsNotAvailable() {
        // Also blocks a later Google Pay availability callback from showing the button.
        isPaymentsAvailable = false
        binding.btnGooglePay.showOrGone(false)
    }

    override fun selectCash() {
        binding.ivCashCheck.visibility = View.VISIBLE
        // Recomputes the backgrounds alongside the check mark.
        invalidatePaymentTypeBackgrounds()
    }

    override fun selectPaymentMethod(paymentMethod: PaymentMethod) {
        adapter.selectElement(paymentMethod)
    }

    override fun showPaymentsMethods(list: List<PaymentMethod>) {
        // A new list changes itemCount, which decides the background layout.
        adapter.setItems(list)
        invalidatePaymentTypeBackgrounds()
    }

    override fun showBonus(bonus: Float) {
        // Bonuses can be picked only when the balance covers the fare. Example: fare 250.0 with
        // bonus 200 leaves the button unclickable and greys its title. A missing fare reads as
        // 0.0, so any non-negative balance enables it.
        requireArguments().run {
            val fareAmount = getDouble(EXTRA_FARE_AMOUNT, 0.0)
            binding.btnBonuses.isClickable = fareAmount <= bonus
            binding.btnBonuses.isFocusable = fareAmount <= bonus

            if (fareAmount > bonus) {
                val color = ContextCompat.getColor(requireContext(), R.color.colorHint)
                binding.tvBonusTitle.setTextColor(color)
            }
        }
    }

    override fun showError() {
        Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show()
    }

    override fun showProgress(show: Boolean) {
        // INVISIBLE keeps the label's space so the row does not jump; clicks are blocked while
        // adding. Hiding also clears the main list progress bar.
        if (show) {
            binding.pbAddCard.visibility = View.VISIBLE
            binding.tvAddCard.visibility = View.INVISIBLE
            binding.llAddCard.isClickable = false
        } else {
            binding.progressBar.visibility = View.GONE
            binding.pbAddCard.visibility = View.GONE
            binding.tvAddCard.visibility = View.VISIBLE
            binding.llAddCard.isClickable = true
        }
    }

    private fun checkBonusEnabled() {
        // Read once when the view is created; later preference changes are not picked up here.
        val bonusEnabled = TaxiServicePreference.getBonusEnabled()
        binding.btnBonuses.visibility = if (bonusEnabled) View.VISIBLE else View.GONE
    }

    override fun showLoadCardsProgress(show: Boolean) {
        binding.progressBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showRemoveProgress(show: Boolean) {
        // One dialog is created on the first call and then shown or cancelled on each later call.
        if (progressDialog == null)
            progressDialog = ProgressDialog(activity)
        if (show)
            progressDialog?.show()
        else
            progressDialog?.cancel()
    }

    override fun removeCard(card: PaymentMethod) {
        adapter.removeItem(card)
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, including a return from AddCardFragment or CardInfoFragment on
        // the back stack.
        presenter.onResume()
    }

    private fun invalidatePaymentTypeBackgrounds() {
        // There are three layouts. With no bonuses and no cards, cash stands alone, fully rounded.
        // With bonuses and no cards, cash takes the top corners and bonuses the bottom ones. In
        // every other case, including cards with bonuses hidden, cash keeps its top corners and
        // bonuses get a flat surface color.
        if (!binding.btnBonuses.isVisible() && adapter.itemCount == 0) {
            binding.btnCash.setBackgroundResource(R.drawable.bkg_white_corner_12)
        } else if (binding.btnBonuses.isVisible() && adapter.itemCount == 0) {
            binding.btnCash.setBackgroundResource(R.drawable.bkg_white_top_corner_12)
            binding.btnBonuses.setBackgroundResource(R.drawable.bkg_white_bottom_corner_12)
        } else {
            binding.btnCash.setBackgroundResource(R.drawable.bkg_white_top_corner_12)
            binding.btnBonuses.setBackgroundColor(requireContext().getAttrColor(R.attr.app_color_surface))
        }
    }

    override fun onPositiveButtonClicked(key: String) {
        // Any other key is ignored.
        if (key == KEY_ADD_CARD)
            presenter.onAddCardClick()
        else if (key == KEY_REMOVE_CARD)
            // removeCard is set by showRemoveDialog, and is null again in a recreated screen.
            removeCard?.let { presenter.onRemoveClick(it) }
    }

    override fun onThisTripClick(
        view: ChangePaymentWayView,
        paymentWay: PaymentWay,
        paymentMethod: PaymentMethod?
    ) {
        // The scope flag is set before dispatching, so the presenter knows it when the chosen way
        // is applied.
        presenter.setPaymentForCurrentOrder(true)
        handlePaymentClick(paymentWay, paymentMethod)
    }

    override fun onAllTripsClick(
        view: ChangePaymentWayView,
        paymentWay: PaymentWay,
        paymentMethod: PaymentMethod?
    ) {
        presenter.setPaymentForCurrentOrder(false)
        handlePaymentClick(paymentWay, paymentMethod)
    }

    private fun handlePaymentClick(paymentWay: PaymentWay, paymentMethod: PaymentMethod?) {
        // CARD needs a non-null method, which only the card-tap path supplies; CASH and any other
        // value fall through to cash.
        when (paymentWay) {
            PaymentWay.CARD -> presenter.onCardClick(paymentMethod!!)
            PaymentWay.GOOGLE_PAY -> presenter.onGooglePayClick()
            PaymentWay.BONUS -> presenter.onBonusesClick()
            else -> presenter.onCashClick()
        }
    }

    companion object {
        private const val EXTRA_FARE_AMOUNT = "extra_fare_amount"
        private const val EXTRA_ACTIVE_ORDER = "extra_active_order"
        /**
         * These two keys are shared by the arguments and the result intent in closeScreen.
         */
        private const val EXTRA_PAYMENT_METHOD = "payment_method"
        private const val EXTRA_PAYMENT_WAY = "payment_way"

        /**
         * Tag each SimpleAlertDialog so its positive answer can be routed.
         */
        private const val KEY_ADD_CARD = "add-card"
        private const val KEY_REMOVE_CARD = "remove-card"

        /**
         * Null method or way is stored as-is and reads back as null through the safe casts in
         * paymentMethod and paymentWay.
         */
        fun newInstance(
            fareAmount: Double,
            activeOrder: Boolean,
            paymentMethod: PaymentMethod?,
            paymentWay: PaymentWay?
        ): Fragment {
            return SelectPaymentFragment().apply {
                arguments = Bundle().apply {
                    putDouble(EXTRA_FARE_AMOUNT, fareAmount)
                    putBoolean(EXTRA_ACTIVE_ORDER, activeOrder)
                    putSerializable(EXTRA_PAYMENT_METHOD, paymentMethod)
                    putSerializable(EXTRA_PAYMENT_WAY, paymentWay)
                }
            }
        }
    }
}
