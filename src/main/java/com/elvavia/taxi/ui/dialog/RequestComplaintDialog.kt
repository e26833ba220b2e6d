/*
 * Asks whether to add a comment to a complaint or send it without one, passes the choice to the
 * hosting screen, then closes.
 */
package com.elvavia.taxi.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import com.elvavia.taxi.R
import com.elvavia.taxi.ui.customview.ButtonView

class RequestComplaintDialog : BaseDialogFragment(R.layout.dialog_request_complaint) {


    private var callback: Callback? = null

    interface Callback {

        fun onCLickSendComment(dialog: RequestComplaintDialog)

        fun onClickSendWithoutComment(dialog: RequestComplaintDialog)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The parent fragment is preferred over the activity; if a parent exists but does not
        // implement Callback, the activity is not tried.
        callback = (parentFragment ?: activity) as? Callback

        // Fails at attach time rather than letting button clicks do nothing later.
        if (callback == null) throw IllegalStateException("parent must implement callback")
    }

    override fun onDetach() {
        super.onDetach()

        // Drops the host reference so the detached dialog does not hold it.
        callback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ButtonView>(R.id.bvAddComment).setOnClickListener {
            callback?.onCLickSendComment(this)

            dismiss()
        }

        view.findViewById<ButtonView>(R.id.bvSendWithoutComment).setOnClickListener {
            callback?.onClickSendWithoutComment(this)

            dismiss()
        }
    }

    companion object {

        const val TAG = "RequestComplaintDialog"

        fun newInstance(): RequestComplaintDialog {
            return RequestComplaintDialog()
        }
    }
}
