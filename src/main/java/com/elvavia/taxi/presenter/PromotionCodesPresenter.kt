/*
 * Shows the user's promotion codes and lets the user apply one together with a payment way the
 * code allows. bind loads the account, reconciles the stored selection with the fetched codes, and
 * shows the codes by discount, highest first. Tapping a code goes to showSelectPromotionCode,
 * which remembers it. If the current payment way fits, the code is applied at once; otherwise the
 * view gets a list of allowed alternatives. A chosen alternative comes back through
 * selectPromotionCode. Adding a card asks the server for a payment page, and onCardAdded then
 * re-runs the check for the same code.
 */
package com.elvavia.taxi.presenter

import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.features.useraccount.interactor.DefaultUserAccountInteractor
import com.elvavia.taxi.features.useraccount.interactor.UserAccountInteractor
import com.elvavia.taxi.features.useraccount.model.PromotionCode
import com.elvavia.taxi.model.payment.PaymentRequest
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.ui.activity.promotioncodes.view.SelectPromotionCodeItem
import com.elvavia.taxi.util.PromotionCodePreferences
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.UserSettingsPref
import io.reactivex.disposables.CompositeDisposable

class PromotionCodesPresenter {

    private val paymentService = UniversalServices.createPaymentService()
    private val disposables = CompositeDisposable()
    private val userAccountInteractor: UserAccountInteractor = DefaultUserAccountInteractor()
    private var view: View? = null
    /**
     * The code last tapped, kept through the payment choice and card adding; null until the first
     * tap.
     */
    private var checkedPromotionCode: PromotionCode? = null

    fun bind(view: View) {
        this.view = view
        getPromotionCodes()
    }

    private fun getPromotionCodes() {
        // The loader is turned off on both the success path and the error path.
        view?.showLoading(true)
        userAccountInteractor.getUserAccount(
            onSuccess = { _, promotionCodes ->
                PromotionCodePreferences.hasNewPromotionCodes = false
                PromotionCodePreferences.hasNewPromotionCodesSubject.onNext(false)

                val hasSelectedPromotionCode = promotionCodes.contains(
                    PromotionCodePreferences.selectedPromotionCode
                )
                if (!hasSelectedPromotionCode && promotionCodes.isNotEmpty()) {
                    // Reached when the stored selection is not among the fetched codes, including
                    // when none is stored, since contains(null) is false. The stored list is
                    // refreshed before the automatic pick.
                    PromotionCodePreferences.updatePromotionCodes(promotionCodes)
                    PromotionCodePreferences.selectAutoPromotionCode()
                } else if (promotionCodes.isEmpty()) {
                    // An empty list clears the stored selection; when the stored code is present,
                    // neither the selection nor the stored list is touched.
                    PromotionCodePreferences.selectedPromotionCode = null
                }
                view?.showLoading(false)
                if (promotionCodes.isEmpty()) {
                    view?.showEmptyLayout()
                } else {
                    // Sorted copy: discounts 5, 20, 10 are shown as 20, 10, 5.
                    view?.showPromotionCodes(promotionCodes.sortedByDescending { it.discountPercentage })
                }
            },
            onError = {
                view?.showError(it.message.orEmpty())
                view?.showLoading(false)
            }
        )
    }

    fun unbind() {
        view = null
        disposables.clear()
    }

    fun showSelectPromotionCode(promotionCode: PromotionCode) {
        checkedPromotionCode = promotionCode

        val currentPaymentWay = UserSettingsPref.getPaymentWay()
        // Google Pay and card both depend on isCardAllowed; any other payment way gives false.
        val canUseActualCurrentPaymentMethod =
            (currentPaymentWay == PaymentWay.GOOGLE_PAY && promotionCode.isCardAllowed) ||
                    (currentPaymentWay == PaymentWay.CARD && promotionCode.isCardAllowed) ||
                    (currentPaymentWay == PaymentWay.CASH && promotionCode.isCashAllowed)

        if (canUseActualCurrentPaymentMethod) {
            view?.selectPromotionCode(promotionCode)
            PromotionCodePreferences.selectedPromotionCode = promotionCode
        } else {
            // Example: with the current way CASH and a card-only code, the list is GooglePay, each
            // saved card that has a mask, then AddCard. A code that allows neither way yields an
            // empty list, which is still shown.
            val items = mutableListOf<SelectPromotionCodeItem>().apply {
                if (currentPaymentWay != PaymentWay.GOOGLE_PAY && promotionCode.isCardAllowed) {
                    add(SelectPromotionCodeItem.GooglePay)
                }

                if (currentPaymentWay != PaymentWay.CASH && promotionCode.isCashAllowed) {
                    add(SelectPromotionCodeItem.Cash)
                }

                if (currentPaymentWay != PaymentWay.CARD && promotionCode.isCardAllowed) {
                    val cardItems = UserSettingsPref.getPaymentsMethods()
                        .filter { !it.mask.isNullOrEmpty() }
                        .map { SelectPromotionCodeItem.Card(it) }
                    addAll(cardItems)
                    add(SelectPromotionCodeItem.AddCard)
                }
            }
            view?.showSelectPromotionCode(items)
        }
    }

    fun selectPromotionCode(item: SelectPromotionCodeItem) {
        if (item is SelectPromotionCodeItem.AddCard) {
            // The request carries two empty strings; the response supplies the url and the payment
            // method id that the view opens.
            paymentService.addPayment(PaymentRequest("", ""))
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe(
                    { view?.openAddCard(it.url, it.paymentMethodId) },
                    { view?.showError(it.message.orEmpty()) }
                )
                .let(disposables::add)
        } else if (item is SelectPromotionCodeItem.Payment) {
            // Without an earlier tap, a payment item does nothing.
            val promotionCode = checkedPromotionCode ?: return
            PromotionCodePreferences.selectedPromotionCode = promotionCode
            // The item stores its own payment way, after the code has been saved.
            item.savePaymentWay()
            view?.selectPromotionCode(promotionCode)
        }
    }

    fun onCardAdded() {
        // Re-reads the stored payment way and card list, so the same code is either applied or
        // offered with the current options.
        checkedPromotionCode?.let(::showSelectPromotionCode)
    }

    interface View {
        fun showLoading(show: Boolean)
        fun showPromotionCodes(promotionCodes: List<PromotionCode>)
        fun showSelectPromotionCode(items: List<SelectPromotionCodeItem>)
        fun selectPromotionCode(promotionCode: PromotionCode)
        fun openAddCard(url: String, paymentMethodId: String)
        fun showError(message: String)
        fun showEmptyLayout()
    }
}
