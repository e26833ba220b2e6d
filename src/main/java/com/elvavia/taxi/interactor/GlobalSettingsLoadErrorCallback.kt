/*
 * Logs a failed global app-settings request through the interactor, tagged with its method and
 * path.
 */
package com.elvavia.taxi.interactor

internal class GlobalSettingsLoadErrorCallback(
        private val impl: SplashIteractorImpl
): (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        impl.logError(p1, "GET client/api/v1/passenger/app/settings")
    }
}
