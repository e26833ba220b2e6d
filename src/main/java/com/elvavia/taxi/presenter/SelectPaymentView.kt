/*
 * A contract that a payment-selection screen implements so a presenter can drive it. The presenter
 * can list payment methods and bonus, mark the chosen way, manage cards with their progress states
 * and show notifications. closeScreen finishes the screen with a PaymentWay and an optional
 * PaymentMethod.
 */
package com.elvavia.taxi.presenter

import com.elvavia.taxi.model.payment.PaymentMethod
import com.elvavia.taxi.model.payment.PaymentWay

interface SelectPaymentView {

    fun showPaymentsMethods(list: List<PaymentMethod>)

    fun showBonus(bonus: Float)
    fun showCardsIsNotAvailable()
    fun showLoadCardsProgress(show: Boolean)
    fun showError()

    fun selectGooglePay()

    fun selectCash()
    fun selectBonus()
    fun selectPaymentMethod(paymentMethod: PaymentMethod)

    fun closeScreen(paymentWay: PaymentWay, paymentMethod: PaymentMethod?)

    fun removeCard(paymentMethod: PaymentMethod)

    fun disableCard()

    fun showNotification(show: Boolean, text: String, bgColor: Int, textColor: Int)

    fun showCardInfo(paymentMethod: PaymentMethod)

    fun showProgress(show: Boolean)

    fun showRemoveProgress(show: Boolean)

    fun openAddCardScreen(url: String, paymentMethodId: String)
}
