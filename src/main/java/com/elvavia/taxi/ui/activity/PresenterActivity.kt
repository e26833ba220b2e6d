/*
 * Carries a subclass's presenter across configuration changes:
 * onRetainCustomNonConfigurationInstance hands it to the framework, and onCreate restores it
 * unchecked. On first creation nothing is restored, so the subclass must assign the presenter
 * itself.
 */
package com.elvavia.taxi.ui.activity

import android.os.Bundle

abstract class PresenterActivity<P: Any> : BaseActivity() {

    protected abstract var presenter: P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val lastPresenter = lastCustomNonConfigurationInstance
        if (lastPresenter != null) {
            @Suppress("UNCHECKED_CAST")
            presenter = lastPresenter as P
        }
    }

    override fun onRetainCustomNonConfigurationInstance(): Any? = presenter
}
