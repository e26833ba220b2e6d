/*
 * Shows one card's masked number and expiry date under a toolbar with remove and edit menu items.
 * newInstance writes the card into the arguments as Gson JSON, and onViewCreated reads it back
 * before filling the views. The menu items only show short toasts.
 */
package com.elvavia.taxi.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.FragmentInfoCardBinding
import com.elvavia.taxi.model.Card

class CardInfoFragment : Fragment() {

	/**
	 * Assigned in onViewCreated; reading it earlier throws.
	 */
	lateinit var card: Card

	private var _binding: FragmentInfoCardBinding? = null
	private val binding get() = _binding!!

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?): View? {
		
		// Opts in so the options menu callbacks below are called.
		setHasOptionsMenu(true)
		
		_binding = FragmentInfoCardBinding.inflate(inflater, container, false)
		return binding.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		_binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		initToolbar()
		val cardString: String? = arguments?.getString(ARG_CARD, "")
		this.card = Gson().fromJson(cardString, Card::class.java)
		showInfo()
	}

	private fun initToolbar() {
		(activity!! as AppCompatActivity).setSupportActionBar(binding.toolbar)
		binding.toolbar.setNavigationOnClickListener {
			activity?.onBackPressed()
		}
	}

	@Deprecated("Deprecated in Java")
	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		// Clearing first keeps items from an earlier inflation out of this toolbar.
		menu.clear()
		inflater.inflate(R.menu.menu_card_info, menu)
		super.onCreateOptionsMenu(menu, inflater)
	}

	@Deprecated("Deprecated in Java")
	override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
		// Returning true consumes the selection; false lets other handlers see unknown items.
		if (menuItem.itemId == R.id.action_remove) {
			Toast.makeText(context, "Удалить", Toast.LENGTH_SHORT).show()
			return true
		} else if (menuItem.itemId == R.id.action_edit) {
			Toast.makeText(context, "Изменить", Toast.LENGTH_SHORT).show()
			return true
		}
		return false
	}

	private fun showInfo() {
		// Only three masked groups are prefixed, so number is expected to hold the trailing
		// digits: "4242" shows "**** **** **** 4242".
		binding.tvCardNumber.text = "**** **** **** ${card.number}"
		binding.tvExpiredTime.text = card.expiredTime
	}

	companion object {

		fun newInstance(card: Card): Fragment {
			val args = Bundle()
			// Stored as a JSON string under ARG_CARD, which onViewCreated parses back.
			args.putString(ARG_CARD, Gson().toJson(card))
			val fragment = CardInfoFragment()
			fragment.arguments = args
			return fragment
		}
	}
}
