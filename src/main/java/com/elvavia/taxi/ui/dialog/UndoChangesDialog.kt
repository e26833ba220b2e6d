/*
 * Confirms dropping unsaved changes with two buttons, each of which calls its Callback method and
 * then dismisses. The callback is resolved on attach and cleared on detach, while the view binding
 * lives from onCreateView to onDestroyView.
 */
package com.elvavia.taxi.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elvavia.taxi.databinding.DialogUndoChangesBinding

/**
 * Asks whether unsaved changes should be dropped. Both buttons close the dialog and report to the
 * host, the parent fragment or else the activity.
 */
class UndoChangesDialog : BaseDialogFragment() {

    private var _binding: DialogUndoChangesBinding? = null
    private val binding get() = _binding!!

    private var callback: Callback? = null

    interface Callback {
        fun onCloseClicked()
        fun onUndoClicked()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment is never skipped: if one exists but lacks Callback, the cast yields
        // null and attaching throws, even when the activity implements it.
        callback = (parentFragment ?: context) as? Callback
            ?: throw IllegalStateException("parent must implement callback")
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = DialogUndoChangesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.bvClose.setOnClickListener {
            // The host is told before dismiss, while the dialog is still attached and callback is
            // still set.
            callback?.onCloseClicked()
            dismiss()
        }
        binding.bvUndo.setOnClickListener {
            callback?.onUndoClicked()
            dismiss()
        }
    }

    companion object {
        fun newInstance() = UndoChangesDialog()
    }
}
