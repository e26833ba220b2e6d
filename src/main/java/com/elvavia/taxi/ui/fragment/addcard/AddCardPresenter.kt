/*
 * Fetches the user's payment methods in the background and stores the full list, plus the method
 * whose id matches the added card. It then tells the bound View to close, opening the overdraft
 * screen first if asked. The View is held only between bindView and unbindView, and results that
 * arrive while it is unbound are dropped by the null-safe calls. onDestroy clears pending
 * subscriptions.
 */
package com.elvavia.taxi.ui.fragment.addcard

import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.util.Logger
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.UserSettingsPref
import io.reactivex.disposables.CompositeDisposable

/**
 * Add card's presenter
 */
class AddCardPresenter {

    interface View {
        fun closeScreen()
        fun openPayOverdraftScreen()
    }

    private val startService = UniversalServices.createStartService()
    private val orderService = UniversalServices.createRetrofitService(OrderService::class.java)
    private var disables = CompositeDisposable()
    private var view: View? = null

    /**
     * Ensures openPayOverdraftScreen is called at most once per presenter.
     */
    private var payOverdraftOpened = false

    fun bindView(view: View) {
        this.view = view
    }

    fun unbindView() {
        this.view = null
    }

    fun onDestroy() {
        disables.clear()
    }

    fun loadPaymentMethods(paymentId: String, openPayOverdraftFragment: Boolean) {
        disables.add(startService.getPayments()
            .compose(Rx2Utils.runFlowableInBackground())
            .subscribe({ paymentMethods ->
                UserSettingsPref.savePaymentsMethods(paymentMethods)
                // If no loaded method has this id, the previously saved method is kept.
                paymentMethods.firstOrNull { it.id == paymentId }?.run {
                    UserSettingsPref.savePaymentMethod(this)
                }
                onPaymentMethodsLoad(openPayOverdraftFragment)
            }, {
                Logger.log(this@AddCardPresenter, it, "loadPaymentMethods")
                onPaymentMethodsLoad(openPayOverdraftFragment)
            })
        )
    }

    private fun onPaymentMethodsLoad(openPayOverdraftFragment: Boolean) {
        if (!payOverdraftOpened && openPayOverdraftFragment) {
            payOverdraftOpened = true
            view?.openPayOverdraftScreen()
        }
        // closeScreen runs after the overdraft screen is requested, or on its own when it is not.
        view?.closeScreen()
    }
}
