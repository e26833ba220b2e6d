/*
 * Runs account deletion through DeleteAccountPresenter and reports the outcome to the caller as an
 * activity result. The result starts as canceled and becomes OK only when the presenter calls
 * showAccountDeleted, which also swaps the delete layout for the deleted notice. Errors only show
 * a long toast. Deletion takes two steps: the delete button reveals a confirmation view, and only
 * that view's delete listener calls the presenter.
 */
package com.elvavia.taxi.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.annotation.StringRes
import com.elvavia.taxi.databinding.ActivityDeleteAccountBinding
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.presenter.DeleteAccountPresenter

class DeleteAccountActivity : BaseActivity(), DeleteAccountPresenter.View {

    private val presenter = DeleteAccountPresenter()

    private val binding by lazy { ActivityDeleteAccountBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Callers see canceled unless showAccountDeleted runs; this default is set only on first
        // creation, not on restore.
        if (savedInstanceState == null) {
            setResult(RESULT_CANCELED)
        }

        setContentView(binding.root)
        presenter.bind(this)

        binding.toolbarView.setOnNavigationBackIconClickListener {
            finish()
        }

        binding.bvDelete.setOnClickListener {
            binding.deleteAccountView.show()
        }

        binding.deleteAccountView.setOnDeleteListener {
            presenter.deleteAccount()
        }

        binding.bvCloseApp.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unbind()
    }

    override fun showAccountDeleted() {
        binding.llNotificationDeleted.showOrGone(true)
        binding.llDelete.showOrGone(false)
        setResult(RESULT_OK)
    }

    override fun showErrorMessage(@StringRes messageRes: Int) {
        Toast.makeText(this, messageRes, Toast.LENGTH_LONG).show()
    }

    companion object {

        /**
         * Request code for callers that start this activity for a result.
         */
        const val REQUEST_DELETE = 3296

        fun newIntent(packageContext: Context): Intent =
            Intent(packageContext, DeleteAccountActivity::class.java)

    }

}
