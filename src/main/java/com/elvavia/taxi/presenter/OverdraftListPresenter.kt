/*
 * Drives the fallback-debt list screen. bind attaches the view and loads the debts, the first debt
 * is preselected, and openPaymentScreen pays the selected one. After onDebtPaid the paid debt is
 * removed locally. An empty list closes the screen; otherwise the first remaining debt is selected
 * and the list reloads from the server.
 */
package com.elvavia.taxi.presenter

import com.elvavia.taxi.interactor.OverdraftListInteractor
import com.elvavia.taxi.model.FallbackDebtWithRequest

class OverdraftListPresenter {
    private val debts: MutableList<FallbackDebtWithRequest> = mutableListOf()
    private var view: View? = null
    private val interactor = OverdraftListInteractor()
    private var selectedDebt: FallbackDebtWithRequest? = null

    fun bind(view: View) {
        this.view = view
        receiveDebts()
    }

    fun unbind() {
        view = null
    }

    private fun receiveDebts() {
        interactor.receiveDebtsWithRequest({
            debts.clear()
            debts.addAll(it)
            val item = it.firstOrNull()
            // Preselection happens only when nothing is selected, so a reload keeps the user's
            // choice.
            if (selectedDebt == null && item != null) {
                selectedDebt = item
                this@OverdraftListPresenter.view?.setPayButtonEnabled(true)
                this@OverdraftListPresenter.view?.selectDebt(item)
            }
            view?.showFallbackDebts(it)
        },{
            // A missing message is shown as empty text.
            this@OverdraftListPresenter.view?.showError(it.message?:"")
        })
    }

    fun openPaymentScreen() {
        val debt = selectedDebt ?: return
        view?.openPaymentScreen(debt)
    }

    fun onDebtPaid() {
        // The paid debt is matched by the selected debt's id.
        val debt = debts.firstOrNull { it.id == selectedDebt?.id }
        if (debt != null) debts.remove(debt)
        if (debts.isEmpty())
            view?.closeScreen()
        else {
            view?.showFallbackDebts(debts)
            selectedDebt = null
            val item = debts.firstOrNull()
            selectedDebt = item
            if (item != null) view?.selectDebt(item)
            view?.setPayButtonEnabled(selectedDebt != null)
            receiveDebts()
        }
    }

    /**
     * A manual choice enables the pay button.
     */
    fun selectDebt(debt: FallbackDebtWithRequest) {
        selectedDebt = debt
        view?.setPayButtonEnabled(true)
    }

    interface View {
        fun showError(message: String)
        fun selectDebt(debt: FallbackDebtWithRequest)
        fun setPayButtonEnabled(enabled: Boolean)
        fun showFallbackDebts(debts: List<FallbackDebtWithRequest>)
        fun openPaymentScreen(debt: FallbackDebtWithRequest)
        fun closeScreen()
    }
}
