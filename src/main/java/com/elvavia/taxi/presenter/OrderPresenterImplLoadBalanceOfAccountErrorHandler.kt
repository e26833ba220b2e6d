/*
 * Overdraft-balance error callback: it records the throwable through Logger, with the helper as
 * source, and prints it to Logcat under loadBalanceOfAccount.
 */
package com.elvavia.taxi.presenter

import android.util.Log
import com.elvavia.taxi.util.Logger
import com.elvavia.taxi.util.PaymentHelper

class OrderPresenterImplLoadBalanceOfAccountErrorHandler(private val helper: PaymentHelper) : Function1<Throwable?, Unit> {
    override operator fun invoke(e: Throwable?) {
        Logger.log(helper, e!!, "receiveOverdraftBalance")
        Log.d("loadBalanceOfAccount", e.toString())
    }
}
