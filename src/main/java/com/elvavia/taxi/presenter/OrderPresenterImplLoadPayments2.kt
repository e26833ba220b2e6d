/*
 * Payments error callback that ignores every throwable.
 */
package com.elvavia.taxi.presenter

internal object OrderPresenterImplLoadPayments2 : Function1<Throwable, Unit> {
    override operator fun invoke(it: Throwable) {
        // Errors are ignored
    }
}
