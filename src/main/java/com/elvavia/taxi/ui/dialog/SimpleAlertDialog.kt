package com.elvavia.taxi.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Title, message and up to two buttons. The positive button reports its key to the host: the
 * parent fragment if it implements Callback, otherwise the activity. The negative button only
 * closes the dialog.
 */
class SimpleAlertDialog : DialogFragment() {

    interface Callback {
        fun onPositiveButtonClicked(key: String)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val key = args.getString(ARG_KEY) ?: DEFAULT_KEY
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setMessage(args.getString(ARG_MESSAGE))
            .setPositiveButton(args.getString(ARG_POSITIVE)) { _, _ ->
                val callback = parentFragment as? Callback ?: activity as? Callback
                callback?.onPositiveButtonClicked(key)
            }
        args.getString(ARG_NEGATIVE)?.let { negative ->
            builder.setNegativeButton(negative) { _, _ -> }
        }
        return builder.create()
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_MESSAGE = "message"
        private const val ARG_POSITIVE = "positive"
        private const val ARG_NEGATIVE = "negative"
        private const val ARG_KEY = "key"
        private const val DEFAULT_KEY = "simple_alert_dialog"

        /**
         * A null negative text leaves the dialog with the positive button only.
         */
        fun newInstance(
            title: String,
            message: String,
            positive: String,
            negative: String? = null,
            key: String = DEFAULT_KEY
        ): SimpleAlertDialog {
            val dialog = SimpleAlertDialog()
            dialog.arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_MESSAGE, message)
                putString(ARG_POSITIVE, positive)
                putString(ARG_NEGATIVE, negative)
                putString(ARG_KEY, key)
            }
            return dialog
        }
    }
}
