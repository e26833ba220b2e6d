/*
 * Bottom sheet where the user enters or edits a name and hands it to a host that implements
 * Callback. newInstance seeds the starting name. onAttach resolves the host from the parent
 * fragment or the activity context. onCreateDialog captures the sheet behavior and keeps the sheet
 * expanded. onViewCreated pre-fills and limits the input, and the save button passes the text to
 * the host before dismissing.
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
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ViewCommentBinding
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.util.AbstractTextWatcher
import com.elvavia.taxi.util.KeyboardUtil
import com.elvavia.taxi.util.RegexInputFilter

class UserNameDialog : BottomSheetDialogFragment() {

	companion object {
		const val TAG = "UserNameDialog"

		/**
		 * The name is kept in a plain field and written into the input in onViewCreated.
		 */
		fun newInstance(userName: String) = UserNameDialog().apply {
			this.userName = userName
		}
	}

	interface Callback {
		fun onNameSet(dialog: UserNameDialog, name: String)
	}

	private var userName: String = ""
	private var callback: Callback? = null
	private var _binding: ViewCommentBinding? = null
	/**
	 * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
	 */
	private val binding get() = _binding!!
	private var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>? = null

	/**
	 * Skips showing when the manager already holds a fragment under this tag, so repeated calls do
	 * not stack sheets.
	 */
	override fun show(manager: FragmentManager, tag: String?) {
		if(manager.findFragmentByTag(tag) == null) {
			super.show(manager, tag)
		}
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// A parent fragment takes priority over the context; if the chosen one does not implement
		// Callback, attaching fails with IllegalStateException.
		val callback = parentFragment ?: context
		this.callback = if(callback is Callback) callback else throw
			IllegalStateException("parent must implement callback")
	}

	override fun onDetach() {
		super.onDetach()
		// Cleared so the save handler cannot reach a host the fragment has left.
		callback = null
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setStyle(STYLE_NORMAL,R.style.TransparentBottomSheetDialogTheme)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
	                          savedInstanceState: Bundle?): View? {
		_binding = ViewCommentBinding.inflate(inflater, container, false)
		return binding.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		_binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

		with(binding) {

			tvTitle.showOrGone(true)
			tvTitle.setText(R.string.enter_your_name)

			// The clear icon starts visible only when a name was pre-filled.
			ivClear.showOrGone(userName.isNotEmpty())
			etComment.setHint(R.string.enter_name)
			// Input is capped at 15 characters, and RegexInputFilter gets a pattern that admits
			// only Latin and Cyrillic letters, apostrophes and hyphens.
			etComment.filters = arrayOf<InputFilter>(
				InputFilter.LengthFilter(15),
				RegexInputFilter("^[A-Za-zА-Яа-яІЇҐЄіїґє'-]*$")
			)
			// The watcher is added after this call, so the pre-filled text does not trigger it.
			etComment.setText(userName)

			etComment.addTextChangedListener(object : AbstractTextWatcher() {
				override fun afterTextChanged(s: Editable?) {
					// Whitespace-only text hides the clear icon, and save needs at least 2
					// characters: "Al" enables it, "A" does not.
					ivClear.showOrGone(s != null && !s.isBlank())
					btnSave.isEnabled = (s?.length ?: 0) >= 2
				}
			})

			ivClear.setOnClickListener {
				// Emptying the field runs the watcher, which hides the icon and disables save.
				etComment.setText(null)
			}
			btnSave.setOnClickListener {
				// The text is passed as typed, without trimming, and the sheet is dismissed after
				// the host has been notified.
				callback?.onNameSet(this@UserNameDialog, etComment.text.toString())
				dismiss()
			}
		}

		with(binding.etComment) {
			KeyboardUtil.openKeyboard(this)
		}
		// The behavior was captured in onCreateDialog, which runs before this point.
		bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		// The cast relies on the superclass building a BottomSheetDialog.
		val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
		bottomSheetBehavior = dialog.behavior
		bottomSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback(){
			override fun onStateChanged(bottomSheet: View, newState: Int) {
				// Any drop to the collapsed state is reverted, so the sheet stays fully expanded.
				if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
					bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
				}
			}
			override fun onSlide(bottomSheet: View, slideOffset: Float) {}
		})
		return dialog
	}
}
