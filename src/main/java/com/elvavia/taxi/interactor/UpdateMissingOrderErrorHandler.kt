/*
 * An error callback that only logs the throwable at debug level.
 */
package com.elvavia.taxi.interactor

import android.util.Log

internal object UpdateMissingOrderErrorHandler : (Throwable) -> Unit {

    override fun invoke(t: Throwable) {
        Log.d("OrderIteractorImpl", t.toString())
    }
}
