/*
 * Writes a user-info failure to the debug log under the splash interactor's tag.
 */
package com.elvavia.taxi.interactor

import android.util.Log

internal object GetUserInfoErrorCallback: (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        Log.d(SplashIteractorImpl.TAG, p1.toString())
    }
}
