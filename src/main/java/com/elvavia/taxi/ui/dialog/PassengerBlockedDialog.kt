/*
 * Shows a fixed message to a blocked passenger with a call button and a close button. The call
 * button hands the number from the call_phone string to PhoneUtils.call and then dismisses the
 * dialog.
 */
package com.elvavia.taxi.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.DialogPassengerBlockedBinding
import com.elvavia.taxi.util.PhoneUtils

/**
 * Tells a blocked passenger to contact the dispatcher, with a button that calls them.
 */
class PassengerBlockedDialog : BaseDialogFragment() {

    private var _binding: DialogPassengerBlockedBinding? = null
    /**
     * Non-null only from onCreateView until onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = DialogPassengerBlockedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment keeps no reference to a destroyed view.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvMessage.setText(R.string.the_passenger_who_will_go_on_blacklist_contact_the_administrator)
        binding.bvCall.setOnClickListener {
            PhoneUtils.call(requireContext(), getString(R.string.call_phone))
            dismiss()
        }
        binding.bvClose.setOnClickListener { dismiss() }
    }

    companion object {
        fun newInstance() = PassengerBlockedDialog()
    }
}
