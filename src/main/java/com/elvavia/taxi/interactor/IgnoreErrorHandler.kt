/*
 * Error callback that does nothing with the throwable it receives.
 */
package com.elvavia.taxi.interactor

internal object IgnoreErrorHandler : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {

    }
}
