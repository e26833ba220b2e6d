/*
 * Ignores any failure of the Firebase token update without logging it.
 */
package com.elvavia.taxi.interactor

internal object UpdateFirebaseTokenErrorCallback: (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {}
}
