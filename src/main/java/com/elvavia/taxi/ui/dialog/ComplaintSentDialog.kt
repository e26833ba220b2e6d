/*
 * Confirmation dialog with a single close button that reports each dismissal to a host
 * implementing Callback. The host is found in onAttach, with the parent fragment preferred over
 * the context, and is cleared in onDestroy.
 */
package com.elvavia.taxi.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elvavia.taxi.databinding.DialogComplaintSentBinding

class ComplaintSentDialog : BaseDialogFragment() {

    private var _binding: DialogComplaintSentBinding? = null
    private val binding get() = _binding!!

    private var callback: Callback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        _binding = DialogComplaintSentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        callback = (parentFragment ?: context) as? Callback
            ?: throw IllegalStateException("parent must implement callback")
    }

    override fun onDestroy() {
        super.onDestroy()

        // The reference is cleared in onDestroy rather than on detach, and onClose reaches the
        // host only while it is set.
        callback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The close button only dismisses; the host is told through onDismiss, as with any other
        // way the dialog closes.
        binding.bvClose.setOnClickListener { dismiss() }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        callback?.onClose(this)
    }

    interface Callback {
        fun onClose(dialog: ComplaintSentDialog)
    }

    companion object {

        const val TAG = "ComplaintSentDialog"

        fun newInstance() = ComplaintSentDialog()
    }

}
