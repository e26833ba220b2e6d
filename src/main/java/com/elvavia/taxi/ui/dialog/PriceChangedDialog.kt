/*
 * Reads the price that newInstance stored in the arguments and formats it into the message; the
 * single button only dismisses.
 */
package com.elvavia.taxi.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.DialogPriceChangedBinding

/**
 * Tells the passenger that the trip's final price differs from the one shown when ordering.
 */
class PriceChangedDialog : BaseDialogFragment() {

    private var _binding: DialogPriceChangedBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = DialogPriceChangedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if the dialog was built without newInstance, and getInt yields 0
        // if the key is absent.
        val price = requireArguments().getInt(ARG_PRICE)
        // For price 350 the message is price_changed_format with 350 filled in; no currency or
        // rounding is applied here.
        binding.tvMessage.text = getString(R.string.price_changed_format, price)
        binding.btnClose.setOnClickListener { dismiss() }
    }

    companion object {
        /**
         * Key shared by newInstance and onViewCreated; both must use it for the price to arrive.
         */
        private const val ARG_PRICE = "price"

        fun newInstance(price: Int): PriceChangedDialog {
            val dialog = PriceChangedDialog()
            dialog.arguments = Bundle().apply { putInt(ARG_PRICE, price) }
            return dialog
        }
    }
}
