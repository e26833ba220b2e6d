/*
 * Hosts the login fragments in flFragmentContainer and connects them to LoginPresenter. The
 * presenter is bound in onCreate and unbound in onDestroy. Through its View callbacks, the
 * presenter picks the first screen, either phone entry or phone change. Later it calls
 * openCitiesScreen or completeRegistration, both of which finish this activity. Fragments reach
 * the activity through LoginController, which stores the auto-call counters in the presenter. For
 * its lifetime, the activity also subscribes to a global auto-call observer keyed by its class's
 * simple name.
 */
package com.elvavia.taxi.ui.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.elvavia.taxi.App
import com.elvavia.taxi.R
import com.elvavia.taxi.extension.safePostDelayed
import com.elvavia.taxi.model.SerializableContainerArrays
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.presenter.login.LoginPresenter
import com.elvavia.taxi.ui.activity.CitiesActivity
import com.elvavia.taxi.ui.activity.PresenterActivity
import com.elvavia.taxi.util.ErrorMessage
import com.elvavia.taxi.util.GlobalObservers

class LoginActivity : PresenterActivity<LoginPresenter>(), LoginController, LoginPresenter.View {

    companion object {
        @JvmStatic
        fun newIntent(packageContext: Context)
                = Intent(packageContext, LoginActivity::class.java)
    }

    override var presenter = LoginPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // The second argument is true only on a fresh start, not when the activity is recreated
        // from saved state.
        presenter.bindView(this, savedInstanceState == null)

        // The same simple-name key is used to unsubscribe in onDestroy, so each subscription is
        // paired with its removal.
        GlobalObservers.autoCallObserver.subscribe(javaClass.simpleName) {
            presenter.onAutoCallSucceeded(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unbindView()

        GlobalObservers.autoCallObserver.unsubscribe(javaClass.simpleName)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to whichever login fragment is currently shown; if the container is
        // empty, nothing is forwarded.
        supportFragmentManager.findFragmentById(R.id.flFragmentContainer)
            ?.onActivityResult(requestCode, resultCode, data)
    }

    //region LoginController methods
    override var autoCallAttempts: Int
        get() {
            // The counters live in the presenter, so fragments that read them through
            // BaseLoginFragment see the presenter's values.
            return presenter.autoCallAttempts
        }
        set(value) {
            presenter.autoCallAttempts = value
        }
    override var lastAutoCallTime: Long
        get() {
            return presenter.lastAutoCallTime
        }
        set(value) {
            presenter.lastAutoCallTime = value
        }

    override fun registerPhoneNumberChangedReceiver() = false
    override fun subscribeAutoCallReceiver() = false

    /**
     * Fragment-driven navigation always adds a back-stack entry. Initial screens chosen by the
     * presenter do not, so Back never returns to an empty container.
     */
    override fun navigate(fragment: BaseLoginFragment<*>) {
        navigate(fragment, true)
    }

    override fun closeLogin() {
        finish()
    }
    //endregion

    //region LoginView methods
    override fun onFirstLogin() {
        navigate(LoginPhoneNumberFragment.newInstance(), false)
    }

    override fun onChangePhoneNumber(currentPhoneNumber: String) {
        navigate(LoginChangePhoneNumberFragment.newInstance(currentPhoneNumber), false)
    }

    override fun showError(errorMessage: ErrorMessage) {
        errorMessage.showToast(this, Toast.LENGTH_SHORT)
    }

    /**
     * If the activity is at least STARTED, CitiesActivity is launched immediately and login
     * closes. Otherwise a one-shot observer waits for onStart to launch, then removes itself; if
     * the activity is destroyed first, the observer just removes itself without launching.
     */
    override fun openCitiesScreen(cities: List<TaxiService>) {
        lifecycle.run {
            if(currentState.isAtLeast(Lifecycle.State.STARTED)) {
                startActivity(Intent(this@LoginActivity, CitiesActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra(
                        "cities_array",
                        SerializableContainerArrays(cities)
                    )
                })
                closeLogin()
            } else {
                addObserver(object : DefaultLifecycleObserver {
                    override fun onStart(owner: LifecycleOwner) {
                        startActivity(Intent(this@LoginActivity, CitiesActivity::class.java).apply {
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                            putExtra(
                                "cities_array",
                                SerializableContainerArrays(cities)
                            )
                        })
                        closeLogin()
                        removeObserver(this)
                    }

                    override fun onDestroy(owner: LifecycleOwner) {
                        removeObserver(this)
                    }
                })
            }
        }
    }

    override fun completeRegistration() {
        // The broadcast is limited to this app's package and goes out 2000 ms later through
        // App.instance. Login is closed straight away, not after the delay.
        safePostDelayed(2000) {
            App.instance.sendBroadcast(
                Intent("com.elvavia.taxi.PHONE_NUMBER_CHANGED")
                    .setPackage(App.instance.packageName)
            )
        }
        closeLogin()
    }
    //endregion

    //region private methods
    private fun navigate(fragment: BaseLoginFragment<*>, addToBackStack: Boolean) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.flFragmentContainer, fragment)
            .apply {
                if (addToBackStack)
                    addToBackStack(fragment.tag)
            }
            .commit()
    }
    //endregion

    override fun onBackPressed() {
        // Back is ignored only when the sole fragment is LoginPhoneNumberFragment, so the
        // first-login phone screen cannot be dismissed. In every other case, such as several
        // fragments or the change-number screen alone, default handling applies.
        supportFragmentManager.fragments.run {
            if (!(size == 1 && this[0] is LoginPhoneNumberFragment))
                super.onBackPressed()
        }
    }
}
