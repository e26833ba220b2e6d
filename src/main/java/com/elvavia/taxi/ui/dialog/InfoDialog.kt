/*
 * A dialog with an icon, a title, a description and a button that only dismisses it. newInstance
 * sets the values on fields, onSaveInstanceState writes them out, and onViewCreated restores them.
 * An empty title or description hides its view.
 */
package com.elvavia.taxi.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.DialogInfoBinding

class InfoDialog : BaseDialogFragment() {

    private val binding get() = _binding!!
    private var _binding: DialogInfoBinding? = null

    private var title: String = ""
    private var description: String = ""
    private var button: String = ""
    private var iconRes: Int = R.drawable.ic_success

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = DialogInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On first creation savedInstanceState is null, so the newInstance values stay. After
        // recreation the saved values win, and any missing key falls back to the current field.
        title = savedInstanceState?.getString("title", title) ?: title
        description = savedInstanceState?.getString("description", description) ?: description
        button = savedInstanceState?.getString("button", button) ?: button
        iconRes = savedInstanceState?.getInt("iconRes", iconRes) ?: iconRes

        binding.ivIcon.setImageResource(iconRes)

        binding.tvTitle.text = title
        // Empty text uses GONE, not INVISIBLE, so no blank gap is left in the layout.
        binding.tvTitle.visibility = if (title.isNotEmpty()) View.VISIBLE else View.GONE

        binding.tvDescription.text = description
        binding.tvDescription.visibility = if (description.isNotEmpty()) View.VISIBLE else View.GONE

        binding.bvButton.setText(button)
        binding.bvButton.setOnClickListener { dismiss() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("title", title)
        outState.putString("description", description)
        outState.putString("button", button)
        outState.putInt("iconRes", iconRes)
    }

    companion object {
        const val TAG = "InfoDialog"

        /**
         * The values are kept in fields, not in arguments, so after recreation they come back only
         * from the bundle written in onSaveInstanceState.
         */
        fun newInstance(title: String, description: String, button: String, iconRes: Int = R.drawable.ic_success): InfoDialog {
            val dialog = InfoDialog()
            dialog.title = title
            dialog.description = description
            dialog.button = button
            dialog.iconRes = iconRes

            return dialog
        }
    }
}
