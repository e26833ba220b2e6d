/*
 * Logs a failed payment-methods request through the interactor, tagged with its method and path.
 */
package com.elvavia.taxi.interactor

internal class PaymentsLoadErrorCallback(
        private val impl: SplashIteractorImpl
): (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        impl.logError(p1, "GET passenger/payment_method")
    }
}
