/*
 * Bottom sheet where the user types another passenger's phone number, which it hands to a host
 * implementing Callback. The host is found in onAttach and told when the sheet starts and stops.
 * On Save the host gets the number; on the contacts icon it gets a request to open contacts. A
 * text watcher keeps only digits, enables Save at exactly nine of them, and writes the formatted
 * number back without the country code through setPhoneNumber. onCreateDialog stores the sheet
 * behavior so that onViewCreated can expand the sheet and a sheet callback can undo any collapse.
 */
package com.elvavia.taxi.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.DialogAnotherPassengerBinding
import com.elvavia.taxi.extension.safePostDelayed
import com.elvavia.taxi.extension.setSelectionLastIndex
import com.elvavia.taxi.util.AbstractTextWatcher
import com.elvavia.taxi.util.KeyboardUtil
import com.elvavia.taxi.util.PhoneUtils

class AnotherPassengerDialog : BottomSheetDialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; binding throws outside that window, so
     * setPhoneNumber must only be called while the view exists.
     */
    private var _binding: DialogAnotherPassengerBinding? = null
    private val binding get() = _binding!!

    /**
     * Assigned in onCreateDialog, which the dialog fragment runs before the view is created, so it
     * is already set when onViewCreated expands the sheet.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>? = null

    private var callback: Callback? = null

    private var initialPhoneNumber: String = ""

    /**
     * Digits only, without the country code; this is what Save sends.
     */
    private var newPhoneNumberInput = ""
    /**
     * Last formatted text written back into the field, with the country code removed.
     */
    private var newPhoneNumberFormatted = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is preferred over the hosting context; if the chosen one does not
        // implement Callback, attaching fails at once.
        callback = (parentFragment ?: context) as? Callback
            ?: throw IllegalStateException("parent must implement callback")
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Skips showing when a fragment with this tag is already in the manager, so repeated calls
        // do not stack two sheets.
        if (manager.findFragmentByTag(tag) == null) {
            super.show(manager, tag)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.TransparentBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DialogAnotherPassengerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        binding.bvSave.setOnClickListener {
            // Example: field digits 501234567 give the host +380501234567; the formatted text is
            // never sent.
            val phoneWithCode = UA_COUNTRY_CODE + newPhoneNumberInput
            callback?.onPhoneSet(this, phoneWithCode)
            dismiss()
        }

        binding.etNumber.addTextChangedListener(object : AbstractTextWatcher(){
            override fun afterTextChanged(s: Editable?) {
                // Spaces or other characters the formatter inserted are dropped here, so counting
                // and sending work on digits alone.
                val inputNumberWithoutCodeAndSpaces = (s?.toString() ?: "").filter { it.isDigit() }

                newPhoneNumberInput = inputNumberWithoutCodeAndSpaces

                // Eight or ten digits leave Save disabled; only exactly nine enable it.
                binding.bvSave.isEnabled = newPhoneNumberInput.length == 9

                val newPhoneNumberFormatted = PhoneUtils.formatFullPhoneNumber(UA_COUNTRY_CODE + newPhoneNumberInput)

                // Whatever the formatter returns, only the first occurrence of the code is removed
                // and outer whitespace trimmed.
                this@AnotherPassengerDialog.newPhoneNumberFormatted = newPhoneNumberFormatted
                    .replaceFirst(UA_COUNTRY_CODE, "")
                    .trim()

                // Detaching around the rewrite stops setText from firing this watcher again and
                // looping.
                binding.etNumber.removeTextChangedListener(this)
                setPhoneNumber(this@AnotherPassengerDialog.newPhoneNumberFormatted)
                binding.etNumber.addTextChangedListener(this)
            }
        })
        // Set after the watcher is added, so that the watcher parses the initial number.
        binding.etNumber.setText(initialPhoneNumber)

        binding.ivContacts.setOnClickListener {
            callback?.openContacts(this)
        }

        KeyboardUtil.openKeyboard(binding.etNumber)
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        val bottomSheetBehavior = dialog.behavior
        bottomSheetBehavior?.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Keep the sheet fully expanded instead of collapsing
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        this@AnotherPassengerDialog.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }
            })

        this.bottomSheetBehavior = bottomSheetBehavior

        return dialog
    }

    /**
     * Replaces the field text and moves the cursor to the end; called from outside the watcher,
     * this triggers reformatting. The keyboard is reopened after a 200 ms delay through
     * safePostDelayed.
     */
    fun setPhoneNumber(number: String) {
        binding.etNumber.setText(number)
        binding.etNumber.setSelectionLastIndex()

        safePostDelayed(200L) {
            KeyboardUtil.openKeyboard(binding.etNumber)
        }
    }

    override fun onStart() {
        super.onStart()
        callback?.onStarted(this)
    }

    override fun onStop() {
        super.onStop()
        callback?.onStopped(this)
    }

    interface Callback {
        fun onStarted(dialog: AnotherPassengerDialog)
        fun onStopped(dialog: AnotherPassengerDialog)

        fun onPhoneSet(dialog: AnotherPassengerDialog, phone: String)
        fun openContacts(dialog: AnotherPassengerDialog)
    }

    companion object {

        const val TAG = "AnotherPassengerDialog"

        private const val UA_COUNTRY_CODE = "+380"

        fun newInstance(
            phoneNumber: String = ""
        ): AnotherPassengerDialog {
            val dialog = AnotherPassengerDialog()
            // The number is kept on the instance and written into the field once, in
            // onViewCreated, where the watcher formats it.
            dialog.initialPhoneNumber = phoneNumber
            return dialog
        }

    }

}
