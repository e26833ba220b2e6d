/*
 * Shows a bottom sheet where the user enters a phone number and an optional name for a delivery
 * order, next to the tariff, price and payment icon that newInstance stores in the arguments. The
 * host, which is the parent fragment or else the activity, must implement Callback. It receives
 * start and stop events, the request to open contacts, and the final name and full number. The
 * phone field keeps only digits and reformats them in place. Saving is enabled only at exactly
 * nine digits.
 */
package com.elvavia.taxi.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.DialogDeliveryDetailsBinding
import com.elvavia.taxi.extension.safePostDelayed
import com.elvavia.taxi.extension.setSelectionLastIndex
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.util.AbstractTextWatcher
import com.elvavia.taxi.util.KeyboardUtil
import com.elvavia.taxi.util.PaymentHelper
import com.elvavia.taxi.util.PhoneUtils
import com.elvavia.taxi.util.RegexInputFilter

class DeliveryDetailsView : BottomSheetDialogFragment() {

    /**
     * Arguments are read lazily, on first use in onViewCreated. requireArguments throws if the
     * fragment was created without newInstance.
     */
    private val paymentIcon by lazy { requireArguments().getInt(EXTRA_PAYMENT_ICON) }

    private val tariffName by lazy { requireArguments().getString(EXTRA_TARIFF_NAME).orEmpty() }
    private val price by lazy { requireArguments().getInt(EXTRA_PRICE) }
    private var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>? = null

    private var _binding: DialogDeliveryDetailsBinding? = null

    private var callback: Callback? = null

    /**
     * Holds bare digits without the +380 prefix. Both the save button state and the submitted
     * number come from this value, not from the formatted field text.
     */
    private var phoneNumberInput = ""

    /**
     * Valid only between onCreateView and onDestroyView. The non-null assertion throws outside
     * that window.
     */
    private val binding get() = _binding!!


    /**
     * Skips showing when a fragment with the same tag is already in the manager, so repeated calls
     * do not stack duplicate sheets.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (manager.findFragmentByTag(tag) == null) {
            super.show(manager, tag)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment takes precedence over the activity. If the chosen host does not
        // implement Callback, attaching fails with an exception.
        callback = (parentFragment ?: activity) as? Callback
                ?: throw IllegalStateException("parent must implement callback")
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DialogDeliveryDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL,
            R.style.TransparentBottomSheetDialogTheme
        )

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Resize mode lets the sheet shrink above the soft keyboard, which is opened on the phone
        // field at the end of this block.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        binding.apply {
            tvTariff.text = tariffName
            tvPrice.text = price.toString()
            ivPayment.setImageResource(paymentIcon)
            llPhoneNumber.setOnClickListener {
                KeyboardUtil.openKeyboard(etNumber)
            }
            llName.setOnClickListener { KeyboardUtil.openKeyboard(etName) }

            etNumber.addTextChangedListener(object : AbstractTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    // Formatting characters are dropped. For example, the text "50 123 45 67"
                    // becomes 501234567, which has nine digits and so enables save.
                    val digits = (s?.toString() ?: "")
                        .filter { it.isDigit() }
                    phoneNumberInput = digits
                    bvSave.isEnabled = phoneNumberInput.length == 9

                    // The prefix is added only so the formatter sees a full number. It is then
                    // removed again, so the field shows just the local part.
                    val result = PhoneUtils.formatFullPhoneNumber("+380$phoneNumberInput")
                        .replaceFirst("+380", "")
                        .trim()

                    // Without detaching, the setText inside setPhoneNumber would fire this watcher
                    // again and recurse endlessly.
                    etNumber.removeTextChangedListener(this)
                    setPhoneNumber(result)
                    etNumber.addTextChangedListener(this)
                }
            })

            // Names are capped at 15 characters, and the pattern filter restricts which characters
            // can be typed.
            etName.filters = arrayOf(
                InputFilter.LengthFilter(15),
                // Latin and Cyrillic letters (including Ukrainian ones), apostrophe and hyphen
                RegexInputFilter("^[A-Za-z\u0410-\u042f\u0430-\u044f\u0406\u0407\u0404\u0490\u0456\u0457\u0491\u0454'-]*$")
            )
            etName.addTextChangedListener(object : AbstractTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    ivClearName.showOrGone(if (s.isNullOrEmpty()) false else true)
                }
            })
            ivClearName.setOnClickListener {
                etName.setText("")
                // Re-evaluates the save button with the same nine-digit rule used by the phone
                // watcher.
                bvSave.isEnabled = phoneNumberInput.length == 9
            }
            ivContacts.setOnClickListener {
                callback?.openContacts(this@DeliveryDetailsView)
            }
            bvSave.setOnClickListener {
                val nameInput = etName.text?.toString() ?: ""
                // An empty name is reported as null, so the callback can tell that no name was
                // given.
                val name = if (nameInput.isNotEmpty()) nameInput else null
                // Built from the stored digits, not the displayed text. For example, 501234567
                // becomes +380501234567.
                val number = "+380$phoneNumberInput"

                // The callback runs before dismiss, while the fragment is still attached and
                // callback has not yet been cleared in onDetach.
                callback?.createDeliveryOrder(this@DeliveryDetailsView, name, number)

                dismiss()
            }

            KeyboardUtil.openKeyboard(binding.etNumber)
        }

        // bottomSheetBehavior is already set here, because onCreateDialog runs before the view is
        // created.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Replaces the field text, moves the cursor to the end and reopens the keyboard after 200 ms.
     * The phone watcher calls this on every edit. When it is called from outside, the new text
     * still passes through that watcher, which strips it to digits and formats it again. It needs
     * the view to exist, since it goes through binding.
     */
    fun setPhoneNumber(number: String) {
        binding.etNumber.setText(number)
        binding.etNumber.setSelectionLastIndex()

        safePostDelayed(200) { KeyboardUtil.openKeyboard(binding.etNumber) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog.
        bottomSheetBehavior = (dialog as BottomSheetDialog).behavior
        bottomSheetBehavior?.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Forcing collapsed back to expanded keeps the sheet from resting half open. Other
                // states, such as hidden, are left alone.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })

        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Start and stop are forwarded to the host in step with the fragment lifecycle.
        callback?.onStarted(this)
    }

    override fun onStop() {
        super.onStop()
        callback?.onStopped(this)
    }

    interface Callback {
        fun openContacts(dialog: DeliveryDetailsView)

        fun createDeliveryOrder(dialog: DeliveryDetailsView, name: String?, phone: String)

        fun onStarted(dialog: DeliveryDetailsView)

        fun onStopped(dialog: DeliveryDetailsView)
    }

    companion object {

        const val TAG = "DeliveryDetailsView"
        private const val EXTRA_PRICE = "extra_price"
        private const val EXTRA_PAYMENT_ICON = "extra_payment_icon"
        private const val EXTRA_TARIFF_NAME = "extra_tariff_name"

        /**
         * paymentType and paymentMask are resolved here to a drawable id through PaymentHelper, so
         * only the icon id reaches the fragment.
         */
        fun newInstance(
            price: Int,
            paymentType: PaymentWay,
            paymentMask: String,
            tariffName: String
        ): DeliveryDetailsView {
            // The values go into the arguments, which a fragment recreated by the system keeps.
            return DeliveryDetailsView().apply {
                arguments = bundleOf(
                    EXTRA_PRICE to price,
                    EXTRA_PAYMENT_ICON to PaymentHelper.getIcon(paymentType, paymentMask),
                    EXTRA_TARIFF_NAME to tariffName
                )
            }
        }
    }



}
