package com.elvavia.taxi.interactor

/**
 * Stateless singleton shared by every order-loading subscription.
 */
internal object LoadOrdersErrorHandler : (Throwable) -> Unit {

    // Load errors are ignored
    override fun invoke(t: Throwable) {
    }
}
