/*
 * Shows an alert with a title and a message given as string resource ids, plus two actions. One
 * action dials the number in R.string.call_phone through PhoneUtils, and the other only closes.
 * Both actions dismiss the dialog.
 */
package com.elvavia.taxi.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.DialogDispCallBinding
import com.elvavia.taxi.util.PhoneUtils

class DialogDispCall(
    context: Context,
    val title: Int,
    val message: Int
) : AlertDialog(context) {

    private val binding by lazy { DialogDispCallBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.apply {
            // setText with an Int treats title and message as resource ids, so a value that is not
            // a string resource fails here.
            tvTitle.setText(title)
            tvRaiseTariff.setText(message)
            tvCallDisp.setOnClickListener {
                PhoneUtils.call(context, context.getString(R.string.call_phone))
                dismiss()
            }
            tvClose.setOnClickListener {
                dismiss()
            }
        }
    }
}
