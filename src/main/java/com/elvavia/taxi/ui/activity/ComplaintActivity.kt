/*
 * Collects a complaint comment for one order and hands it to ComplaintPresenter, which reports
 * back through the View callbacks. The order id comes in as an intent extra built by newIntent and
 * is bound to the presenter in onCreate. The presenter is unbound in onDestroy. A successful send
 * opens ComplaintSentDialog, and its close callback finishes the activity. A failed send shows an
 * error dialog with the presenter's string resource, and network failures show a short toast.
 */
package com.elvavia.taxi.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast
import androidx.annotation.StringRes
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ActivityComplaintBinding
import com.elvavia.taxi.extension.safePost
import com.elvavia.taxi.presenter.ComplaintPresenter
import com.elvavia.taxi.ui.dialog.ComplaintSentDialog
import com.elvavia.taxi.ui.dialog.InfoDialog
import com.elvavia.taxi.util.KeyboardUtil

class ComplaintActivity : BaseActivity(), ComplaintPresenter.View, ComplaintSentDialog.Callback {

    private val presenter = ComplaintPresenter()

    private val binding by lazy { ActivityComplaintBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // A missing extra becomes an empty string rather than null, so the presenter is always
        // bound with a non-null id.
        val orderId = intent.getStringExtra(EXTRA_ORDER_ID).orEmpty()
        presenter.bind(this, orderId)

        binding.toolbarView.setOnNavigationBackIconClickListener {
            finish()
        }

        binding.etComment.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // no op
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // no op
            }

            override fun afterTextChanged(s: Editable?) {
                val value = s?.length ?: 0
                // The counter only shows the current length against 500; this watcher does not
                // trim or block longer text. For example, 12 typed characters show "12/500".
                binding.tvCounter.text = "$value/500"
                // Sending stays disabled while the field is empty, so sendComment is reached only
                // with at least one character typed.
                binding.bvSend.isEnabled = value > 0
            }

        })

        binding.bvSend.setOnClickListener {
            presenter.sendComment(binding.etComment.text?.toString().orEmpty())
        }

        // The keyboard is opened through safePost rather than directly inside onCreate.
        safePost {
            KeyboardUtil.openKeyboard(binding.etComment)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unbind()
    }

    // View

    override fun onComplaintSuccessfullySent() {
        ComplaintSentDialog.newInstance().show(supportFragmentManager, ComplaintSentDialog::class.java.simpleName)
    }

    override fun onComplaintSendError(@StringRes errorRes: Int) {
        InfoDialog.newInstance(
            title = getString(R.string.error),
            description = getString(errorRes),
            button = getString(R.string.text_close),
            iconRes = R.drawable.ic_error
        ).show(supportFragmentManager, InfoDialog::class.java.simpleName)
    }

    override fun showNetworkErrorMessage() {
        Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show()
    }

    // ComplaintSentDialog.Callback

    override fun onClose(dialog: ComplaintSentDialog) {
        finish()
    }

    companion object {

        private const val EXTRA_ORDER_ID = "order-id"

        fun newIntent(packageContext: Context, orderId: String): Intent =
            Intent(packageContext, ComplaintActivity::class.java)
                .putExtra(EXTRA_ORDER_ID, orderId)

    }

}
