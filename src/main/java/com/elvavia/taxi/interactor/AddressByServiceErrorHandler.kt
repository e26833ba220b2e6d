/*
 * Error callback for an address lookup: passes null to the result callback, then reports the
 * throwable as a network error.
 */
package com.elvavia.taxi.interactor

import com.elvavia.taxi.model.Address

internal class AddressByServiceErrorHandler(
    private val onResult: (Address?) -> Unit,
    private val orderIteractor: OrderIteractorImpl
) :
    (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        onResult(null)
        orderIteractor.mOnOrderListener.networkError(it)
    }

}
