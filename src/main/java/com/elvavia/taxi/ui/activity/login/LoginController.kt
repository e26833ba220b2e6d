/*
 * Contract the login fragments use to navigate, close login and share auto-call counters.
 */
package com.elvavia.taxi.ui.activity.login

interface LoginController {

    fun closeLogin()
    fun navigate(loginFragment: BaseLoginFragment<*>)

    var autoCallAttempts: Int

    var lastAutoCallTime: Long
}
