/*
 * Shows a screen with two delivery choices, sending or receiving, and opens the address step for
 * either one. The Address comes in through the argument bundle that newInstance builds. It is read
 * once, on the first tap. The view binding is only valid between onCreateView and onDestroyView.
 */
package com.elvavia.taxi.ui.activity.delivery.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.FragmentDeliverySelectBinding
import com.elvavia.taxi.model.Address

class DeliverySelectFragment : BaseDeliveryFragment() {

	override val titleRes: Int = R.string.sending_or_receiving

	private var _binding: FragmentDeliverySelectBinding? = null
	/**
	 * Throws a NullPointerException if used before onCreateView or after onDestroyView.
	 */
	private val binding get() = _binding!!

	/**
	 * Read lazily on the first tap. If the fragment was not created through newInstance, this
	 * throws.
	 */
	private val address by lazy {
		requireArguments().getSerializable(EXTRA_ADDRESS) as Address
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		_binding = FragmentDeliverySelectBinding.inflate(inflater, container, false)
		return binding.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Clears the binding so the fragment does not keep the old view tree after its view is
		// destroyed.
		_binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		binding.clSend.setOnClickListener {
			// The send option passes true and the receive option below passes false. Both pass the
			// same address.
			callback?.navigate(DeliveryAddressFragment.newInstance(address, true))
		}

		binding.clReceive.setOnClickListener {
			callback?.navigate(DeliveryAddressFragment.newInstance(address, false))
		}
	}

	companion object {
		private const val EXTRA_ADDRESS = "address"

		fun newInstance(address: Address): DeliverySelectFragment {
			val fragment = DeliverySelectFragment()
			val extras = Bundle()
			extras.putSerializable(EXTRA_ADDRESS, address)
			fragment.arguments = extras
			return fragment
		}
	}
}
