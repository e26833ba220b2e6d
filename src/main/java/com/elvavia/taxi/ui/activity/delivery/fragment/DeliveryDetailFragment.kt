/*
 * Collects the other party's name and phone number for a delivery, plus who pays, and hands a
 * finished DeliveryInfo back to the host activity as its result. Two factories fill the arguments:
 * a new order stores the direction and both addresses, while an edit stores only a DeliveryInfo
 * from which the same values are read lazily. Picking who pays runs isSenderPays, which calls
 * invalidatePayment, which calls invalidateNextButton. The text watchers also call
 * invalidateNextButton, so the Next button reflects the current name, phone and payment after
 * every change.
 */
package com.elvavia.taxi.ui.activity.delivery.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.FragmentDeliveryDetailBinding
import com.elvavia.taxi.extension.getAttrColor
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.DeliveryInfo
import com.elvavia.taxi.model.payment.PaymentMethod
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.ui.activity.PaymentWayActivity
import com.elvavia.taxi.util.KeyboardUtil
import com.elvavia.taxi.util.RegexInputFilter
import com.elvavia.taxi.util.UserSettingsPref

class DeliveryDetailFragment : BaseDeliveryFragment() {

    companion object {

        private const val EXTRA_IS_EDIT = "is_edit"
        private const val EXTRA_IS_SENDING = "is_sending"
        private const val EXTRA_START_ADDRESS = "start_address"
        private const val EXTRA_END_ADDRESS = "end_address"
        private const val EXTRA_DELIVERY = "delivery"

        /**
         * Sets isEdit to false and puts no delivery into the arguments, so the lazy delivery
         * property must not be read for fragments built here.
         */
        fun newInstance(
                isSending: Boolean,
                startAddress: Address,
                endAddress: Address
        ): DeliveryDetailFragment {
            val fragment = DeliveryDetailFragment()
            val args = Bundle().apply {
                putBoolean(EXTRA_IS_EDIT, false)
                putBoolean(EXTRA_IS_SENDING, isSending)
                putSerializable(EXTRA_START_ADDRESS, startAddress)
                putSerializable(EXTRA_END_ADDRESS, endAddress)
            }
            fragment.arguments = args
            return fragment
        }

        /**
         * Stores only the delivery; isSending and both addresses are later taken from it instead
         * of from separate arguments.
         */
        fun newInstance(delivery: DeliveryInfo): DeliveryDetailFragment {
            val fragment = DeliveryDetailFragment()
            val args = Bundle().apply {
                putBoolean(EXTRA_IS_EDIT, true)
                putParcelable(EXTRA_DELIVERY, delivery)
            }
            fragment.arguments = args
            return fragment
        }
    }

    private var _binding: FragmentDeliveryDetailBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    private val isEdit: Boolean by lazy {
        requireArguments().getBoolean(EXTRA_IS_EDIT, false)
    }

    /**
     * Each lazy value below checks isEdit first, so delivery, which throws when its argument is
     * absent, is read only in edit mode.
     */
    private val isSending: Boolean by lazy {
        if (isEdit) {
            delivery.isSending
        } else {
            requireArguments().getBoolean(EXTRA_IS_SENDING, false)
        }
    }

    private val startAddress: Address by lazy {
        if (isEdit) {
            delivery.startAddress
        } else {
            requireArguments().getSerializable(EXTRA_START_ADDRESS) as Address
        }
    }

    private val endAddress: Address by lazy {
        if (isEdit) {
            delivery.endAddress
        } else {
            requireArguments().getSerializable(EXTRA_END_ADDRESS) as Address
        }
    }

    private val delivery: DeliveryInfo by lazy {
        requireArguments().getParcelable(EXTRA_DELIVERY)!!
    }

    /**
     * Stays false until a who-pays choice is confirmed; paymentWay stays null until then, which
     * keeps Next disabled.
     */
    private var senderPays = false

    private var paymentWay: PaymentWay? = null
    private var paymentMethod: PaymentMethod? = null

    /**
     * On RESULT_OK the payment is reloaded from UserSettingsPref through invalidatePayment; any
     * other result leaves the current payment unchanged.
     */
    private val selectPaymentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            invalidatePayment()
        }
    }

    private val pickPhoneNumber = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) {
            return@registerForActivityResult
        }
        // Queries only the number column of the picked contact; use closes the cursor even if
        // reading fails.
        result?.data?.data?.let { contactUri ->
            activity?.contentResolver?.let { contentResolver ->
                val projection = arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER)

                contentResolver.query(contactUri, projection, null, null, null).run {
                    use { cursor ->
                        cursor?.apply {
                            if (moveToFirst()) {
                                val columnIndex = getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                                if (columnIndex != -1) {
                                    // Non-digits are stripped first, so "+380 (67) 123-45-67"
                                    // becomes "380671234567", and the last nine digits give
                                    // "671234567". A number shorter than nine digits is kept whole
                                    // and then fails the nine-digit check in invalidateNextButton.
                                    var phoneNumber = getString(columnIndex).filter { it.isDigit() }
                                    // Keep only the last 9 digits, the part after the country code
                                    if (phoneNumber.length >= 9) {
                                        phoneNumber = phoneNumber.substring(phoneNumber.length - 9, phoneNumber.length)
                                    }
                                    binding.etPhone.setText(phoneNumber)
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * A sender is asked for the recipient's details, and a recipient for the sender's.
     */
    override val titleRes: Int by lazy {
        if (isSending) {
            R.string.enter_the_recipients_details
        } else {
            R.string.enter_the_senders_details
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentDeliveryDetailBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.llPhoneNumberContainer.setOnClickListener {
            KeyboardUtil.openKeyboard(binding.etPhone)
        }
        binding.llNameContainer.setOnClickListener {
            KeyboardUtil.openKeyboard(binding.etName)
        }
        binding.ivContacts.setOnClickListener {
            Intent(Intent.ACTION_PICK).apply {
                type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
            }.let {
                pickPhoneNumber.launch(it)
            }
        }
        // Each edit re-evaluates the Next button; the name watcher also shows the clear icon only
        // while the field has text.
        binding.etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                    text: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
            ) {
            }

            override fun onTextChanged(
                    text: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                binding.ivNameClear.showOrGone((s?.length ?: 0) > 0)
                invalidateNextButton()
            }
        })
        binding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                    text: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
            ) {
            }

            override fun onTextChanged(
                    text: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                invalidateNextButton()
            }
        })
        binding.ivNameClear.setOnClickListener {
            binding.etName.setText("")
        }
        binding.llWhoPays.setOnClickListener {
            binding.whoPaysView.show()
        }
        binding.llPayment.setOnClickListener {
            // The payment picker opens only when the paying party is the user's own side: sending
            // with the sender paying, or receiving with the recipient paying. Before any who-pays
            // choice senderPays is false, so a receiving user can open it straight away.
            if (senderPays == isSending) {
                selectPaymentLauncher.launch(PaymentWayActivity.newIntent(requireContext()))
            }
        }
        binding.bvNext.setOnClickListener {
            // The field holds only the nine local digits, so the "+380" prefix is added here. The
            // CASH fallback matters little in practice, because Next stays disabled while
            // paymentWay is null.
            val deliveryInfo = DeliveryInfo(
                    isSending = isSending,
                    startAddress = startAddress,
                    endAddress = endAddress,
                    isSenderPays = senderPays,
                    phoneNumber = "+380${binding.etPhone.text?.toString() ?: ""}",
                    username = binding.etName.text?.toString() ?: "",
                    paymentWay = paymentWay ?: PaymentWay.CASH,
                    paymentMethod = paymentMethod
            )
            Intent().apply {
                putExtra("delivery_info", deliveryInfo)
            }.let {
                // Returns the result under the "delivery_info" key and closes the host activity
                // rather than only this fragment.
                activity?.setResult(Activity.RESULT_OK, it)
                activity?.finish()
            }
        }
        binding.tvNameTitle.setText(if (isSending) {
            R.string.enter_the_recipients_name
        } else {
            R.string.enter_the_senders_name
        })
        // Allows only Latin and Cyrillic letters, including the Ukrainian ones, plus an apostrophe
        // and a hyphen. Together with the 15-character limit, rejected input never reaches the
        // field.
        val regex = "^[A-Za-zА-Яа-яІЇЄҐіїґє'-]*$"
        binding.etName.filters = arrayOf<InputFilter>(
                InputFilter.LengthFilter(15),
                RegexInputFilter(regex)
        )
        binding.whoPaysView.setOnConfirmClicked {
            isSenderPays(it)
        }
        // Removing "+380" restores the nine-digit local part that the phone check expects. setText
        // fires the watchers, and isSenderPays rebuilds the payment from UserSettingsPref rather
        // than from the delivery's stored payment fields.
        if (isEdit) {
            binding.etPhone.setText(delivery.phoneNumber.replace("+380", ""))
            binding.etName.setText(delivery.username)
            isSenderPays(delivery.isSenderPays)
        }
    }

    /**
     * Switches the who-pays row to its selected state, unlocks the payment row's look with the
     * icon tints, and then recomputes the payment, so the payment text always matches the latest
     * choice.
     */
    private fun isSenderPays(senderPays: Boolean) {
        this.senderPays = senderPays
        binding.tvWhoPaysUnselected.showOrGone(false)
        binding.llWhoPaysSelected.showOrGone(true)
        binding.tvWhoPaysSelected.setText(if (senderPays) {
            R.string.sender_pays
        } else {
            R.string.recipient_pays
        })
        val activatedColor = requireContext().getAttrColor(R.attr.overdraft_color_add_card_icon)
        val deactivatedColor = Color.parseColor("#6183B4")
        binding.ivPayment.setColorFilter(activatedColor, PorterDuff.Mode.MULTIPLY)
        binding.ivPaymentArrow.setColorFilter(deactivatedColor, PorterDuff.Mode.MULTIPLY)
        binding.tvPaymentUnselected.showOrGone(false)
        binding.llPaymentSelected.showOrGone(true)
        invalidatePayment()
    }

    private fun invalidatePayment() {
        // For example, isSending true with senderPays false means the recipient pays, so the
        // payment is forced to cash with no method.
        if (senderPays == isSending) {
            paymentWay = UserSettingsPref.getPaymentWay()
            // A saved payment method is kept only for card payment; cash and Google Pay carry
            // none.
            paymentMethod = UserSettingsPref.getPaymentMethod().takeIf { paymentWay == PaymentWay.CARD }
            binding.tvPaymentSelected.setText(when (paymentWay) {
                PaymentWay.CARD -> R.string.payment_by_card
                PaymentWay.GOOGLE_PAY -> R.string.payment_by_google_pay
                else -> R.string.payment_by_cash
            })
        } else {
            paymentWay = PaymentWay.CASH
            paymentMethod = null
            binding.tvPaymentSelected.setText(R.string.payment_by_cash)
        }
        invalidateNextButton()
    }

    private fun invalidateNextButton() {
        val phoneLength = binding.etPhone.text?.length ?: 0
        val enoughName = (binding.etName.text?.length ?: 0) >= 2
        val isPaymentSelected = paymentWay != null
        // For example, an 8-digit phone such as "67123456" keeps Next disabled even with a valid
        // name and a payment set. A 1-letter name does the same.
        binding.bvNext.isEnabled = phoneLength == 9 && enoughName && isPaymentSelected
    }
}
