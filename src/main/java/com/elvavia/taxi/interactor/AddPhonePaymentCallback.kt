/*
 * Handles the reply to adding a phone payment: a PHONE payment method with the returned id and
 * this phone is added to a copy of the saved list. That list is saved back, and the splash
 * listener is told loading is complete.
 */
package com.elvavia.taxi.interactor

import com.elvavia.taxi.model.payment.AddPaymentResponse
import com.elvavia.taxi.model.payment.PaymentMethod
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.util.UserSettingsPref

internal class AddPhonePaymentCallback(
        private val phone: String,
        private val impl: SplashIteractorImpl
) : (AddPaymentResponse) -> Unit {

    override fun invoke(p1: AddPaymentResponse) {
        // Only the second component, the new payment id, is used.
        val (_, paymentId) = p1
        val paymentsMethods = UserSettingsPref.getPaymentsMethods().toMutableList()
        val cash = PaymentMethod(paymentId, PaymentWay.PHONE)
        cash.phone = phone
        paymentsMethods.add(cash)
        UserSettingsPref.savePaymentsMethods(paymentsMethods)
        impl.onListener.onLoadingOptionsIsCompleted()
    }
}
