/*
 * Stateless handler for a notifications error that ignores the throwable entirely.
 */
package com.elvavia.taxi.interactor

internal object GetNotificationsErrorCallback: (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {

    }
}
