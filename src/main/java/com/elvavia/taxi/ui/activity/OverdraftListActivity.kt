/*
 * Lists fallback debts, lets the user pick one and opens a payment screen for it. The activity
 * acts as the presenter's View: it binds the presenter in onCreate and unbinds it in onDestroy,
 * and the View methods below render the debts, the selection and the pay button's enabled state. A
 * row click goes to the presenter, and the presenter answers through selectDebt. When the payment
 * screen returns success, the presenter is told and a swipe notification is shown. closeScreen
 * finishes with RESULT_PAID_ALL for the caller.
 */
package com.elvavia.taxi.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.elvavia.taxi.databinding.ActivityOverdraftListBinding
import com.elvavia.taxi.extension.showDebugToast
import com.elvavia.taxi.model.FallbackDebtWithRequest
import com.elvavia.taxi.presenter.OverdraftListPresenter
import com.elvavia.taxi.ui.adapter.OverdraftListAdapter
import com.elvavia.taxi.ui.customview.swipedwrapper.SwipeType

class OverdraftListActivity : BaseActivity(),
    OverdraftListPresenter.View {

    private val presenter: OverdraftListPresenter =
        OverdraftListPresenter()
    /**
     * Row clicks go through the presenter instead of the adapter, so the highlight changes only
     * when the presenter calls selectDebt back.
     */
    private val adapter =
        OverdraftListAdapter { debt -> onDebtsClick(debt) }
    /**
     * Lazy inflation creates the binding once, on first use in setContentView.
     */
    private val binding: ActivityOverdraftListBinding by lazy {
        ActivityOverdraftListBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.toolbarView.setOnNavigationBackIconClickListener { finish() }
        presenter.bind(this)
        binding.rvDebts.adapter = adapter
        binding.rvDebts.layoutManager = LinearLayoutManager(this)
        binding.bvOpenPayment.setOnClickListener {
            presenter.openPaymentScreen()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unbind()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the screen started with REQUEST_PAY_OVERDRAFT counts; a
        // cancelled payment leaves the presenter and list untouched.
        if (requestCode == REQUEST_PAY_OVERDRAFT && resultCode == Activity.RESULT_OK) {
            presenter.onDebtPaid()
            binding.notification.tswvOverdraftPaidNotification.show(
                SwipeType.LEFT_TO_RIGHT,
                SwipeType.RIGHT_TO_LEFT
            )
        }
    }

    private fun onDebtsClick(debt: FallbackDebtWithRequest) {
        presenter.selectDebt(debt)
    }

    override fun closeScreen() {
        // RESULT_PAID_ALL differs from RESULT_OK and RESULT_CANCELED, so the caller can tell this
        // exit from the back arrow, which finishes without setting a result.
        setResult(RESULT_PAID_ALL)
        finish()
    }

    override fun showFallbackDebts(debts: List<FallbackDebtWithRequest>) {
        adapter.setDebts(debts)
    }

    override fun showError(message: String) {
        showDebugToast(this, message)
    }

    override fun setPayButtonEnabled(enabled: Boolean) {
        binding.bvOpenPayment.isEnabled = enabled
    }

    override fun selectDebt(debt: FallbackDebtWithRequest) {
        // The adapter gets only the id, so it marks whichever item in its current list has that
        // id.
        adapter.setSelectedDebt(debt.id)
    }

    override fun openPaymentScreen(debt: FallbackDebtWithRequest) {
        startActivityForResult(
            FragmentContainerActivity.newPayOverdraftInstance(
                this,
                debt.id
            ), REQUEST_PAY_OVERDRAFT
        )
    }

    companion object {
        private const val REQUEST_PAY_OVERDRAFT = 1249
        const val RESULT_PAID_ALL = 1592

        fun newIntent(packageContext: Context): Intent {
            return Intent(packageContext, OverdraftListActivity::class.java)
        }
    }
}
