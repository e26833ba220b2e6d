/*
 * Base class for login-flow fragments that implements LoginController by forwarding every call and
 * property to the hosting activity, which must itself implement LoginController.
 */
package com.elvavia.taxi.ui.activity.login

import com.elvavia.taxi.ui.fragment.BindFragment

abstract class BaseLoginFragment<V : Any> : BindFragment<V>(), LoginController {

    /**
     * Resolved on first use; it fails with a ClassCastException if the host activity is not a
     * LoginController.
     */
    private val controller: LoginController
            by lazy { activity as LoginController }

    override fun navigate(fragment: BaseLoginFragment<*>) {
        controller.navigate(fragment)
    }

    override fun closeLogin() {
        controller.closeLogin()
    }

    override var autoCallAttempts: Int
        get() = controller.autoCallAttempts
        set(value) {
            controller.autoCallAttempts = value
        }
    override var lastAutoCallTime: Long
        get() = controller.lastAutoCallTime
        set(value) {
            controller.lastAutoCallTime = value
        }
}
