/*
 * Base activity that wraps every screen's content in a FrameLayout and stacks a no-internet
 * banner, a personal-message banner and a phone-number-changed banner above it. The wrapping
 * happens inside both setContentView overrides, so subclasses get the banners just by setting
 * their layout. Broadcast receivers registered in onStart and unregistered in onStop feed the
 * banners through the two Callback interfaces. An auto-call observer subscribed in onCreate logs
 * the user in again and, if the stored phone changed, broadcasts a phone-number-changed intent.
 * Protected open hooks let subclasses turn each piece off.
 */
package com.elvavia.taxi.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.elvavia.taxi.App
import com.elvavia.taxi.R
import com.elvavia.taxi.extension.getAttrColor
import com.elvavia.taxi.extension.isNightMode
import com.elvavia.taxi.extension.safePostDelayed
import com.elvavia.taxi.extension.setTopMargin
import com.elvavia.taxi.model.PersonalMessage
import com.elvavia.taxi.model.Token
import com.elvavia.taxi.receiver.NotificationBroadcastReceiver
import com.elvavia.taxi.receiver.PhoneNumberChangedBroadcastReceiver
import com.elvavia.taxi.ui.activity.chat.ChatActivity
import com.elvavia.taxi.ui.customview.PersonalMessageView
import com.elvavia.taxi.ui.customview.PhoneNumberChangedView
import com.elvavia.taxi.ui.customview.nointernetconnection.LifecycleNoInternetConnectionView
import com.elvavia.taxi.util.GlobalObservers
import com.elvavia.taxi.util.LoginInteractor
import com.elvavia.taxi.util.UserSettingsPref

abstract class BaseNotificationActivity : AppCompatActivity(), NotificationBroadcastReceiver.Callback,
    PhoneNumberChangedBroadcastReceiver.Callback {

    companion object {
        /**
         * Key that PersonalMessageView click data must carry for a tap to open ChatActivity; any
         * other key is ignored.
         */
        const val CHAT_PERSONAL_NOTIFICATION = "chat-personal-notification"
    }

    private var noInternetConnectionView: LifecycleNoInternetConnectionView? = null

    private var personalMessageView: PersonalMessageView? = null

    private var phoneNumberChangedView: PhoneNumberChangedView? = null

    private val notificationReceiver by lazy { NotificationBroadcastReceiver(this) }

    private val phoneNumberChangedReceiver by lazy { PhoneNumberChangedBroadcastReceiver(this) }

    private val loginInteractor = LoginInteractor()

    override fun setContentView(view: View?) {
        // The view must be non-null; the !! throws otherwise.
        super.setContentView(decorateContentView(view!!))
    }

    override fun setContentView(layoutResID: Int) {
        // Inflated with a null parent, so the layout's root layout params are not applied;
        // decorateContentView sets MATCH_PARENT on the wrapper and banners instead.
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        super.setContentView(decorateContentView(inflater.inflate(layoutResID, null)))
    }

    // Wraps the content in a FrameLayout and stacks the notification views on top of it
    private fun decorateContentView(view: View): FrameLayout {
        // Children are added in z-order: the screen content at the bottom, then the no-internet
        // banner, the personal message, and the phone-number view on top. The hooks
        // showNoInternetConnection and setNotificationTopMargin are read here, so subclass
        // overrides must not depend on state initialised after setContentView.
        val content = FrameLayout(this)
        content.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        content.addView(view)
        if (showNoInternetConnection()) {
            noInternetConnectionView = LifecycleNoInternetConnectionView(this).also {
                addNotificationView(content, it)
                it.setOnVisibilityChangedListener { visible ->
                    val systemUiVisibility = window.decorView.systemUiVisibility
                    // The status bar color is only changed when the system UI flags differ from the default ones
                    if (systemUiVisibility != if (isNightMode() || Build.VERSION.SDK_INT < 23) View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE else View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE) {
                        // The bar colour changes only when the flags differ from the defaults. The
                        // defaults omit the light-status-bar flag in night mode or below API 23,
                        // where that flag is unavailable.
                        window.statusBarColor = if (visible) Color.parseColor("#fe3e3e")
                        else getAttrColor(R.attr.app_color_surface)
                    }
                    onNoInternetConnectionVisibilityChanged(visible)
                }
            }
        }
        // Created even when showPersonalNotifications returns false; that hook only gates
        // showPersonalMessage.
        personalMessageView = PersonalMessageView(this).also {
            addNotificationView(content, it)
            it.setOnClickListener { data ->
                when (data.key) {
                    CHAT_PERSONAL_NOTIFICATION -> {
                        val intent = ChatActivity.newIntent(
                            this,
                            data.id,
                            data.driverId,
                            data.driverName,
                            data.driverDeaf
                        )
                        startActivity(intent)
                    }
                }
            }
            it.setTopMargin(setNotificationTopMargin())
        }

        phoneNumberChangedView = PhoneNumberChangedView(this).also {
            addNotificationView(content, it)
            it.setTopMargin(setNotificationTopMargin())
        }

        return content
    }

    private fun addNotificationView(content: ViewGroup, view: View) {
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        content.addView(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (subscribeAutoCallReceiver()) {
            // Subscribed under the activity's simple class name, the same key onDestroy
            // unsubscribes with.
            GlobalObservers.autoCallObserver.subscribe(this.javaClass.simpleName) { response ->
                val oldPhone = UserSettingsPref.getPhone()
                val token = Token(response.accessToken, response.passengerId)
                // Only the literal "+38" prefix is stripped from the phone number. The failure
                // callback does nothing.
                loginInteractor.login(token, response.phoneNumber.replace("+38", ""), {
                    // The broadcast fires only if a phone existed before and login stored a
                    // different one; a first login with no previous phone stays silent.
                    if (oldPhone.isNotEmpty() && oldPhone != UserSettingsPref.getPhone()) {
                        safePostDelayed(2000) {
                            // setPackage limits delivery to receivers in this app's package.
                            App.instance.sendBroadcast(Intent("com.elvavia.taxi.PHONE_NUMBER_CHANGED").setPackage(packageName))
                        }
                    }
                }, {})
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // unbind runs on every destroy, so a login still pending when the activity goes away does
        // not call back into it.
        loginInteractor.unbind()
        if (subscribeAutoCallReceiver()) {
            GlobalObservers.autoCallObserver.unsubscribe(this.javaClass.simpleName)
        }
    }

    protected open fun showNoInternetConnection(): Boolean {
        return true
    }

    protected open fun showPersonalNotifications(): Boolean {
        return true
    }

    /**
     * Read in both onStart and onStop, so an override must return the same value each time or
     * registration and unregistration get out of step.
     */
    protected open fun registerPhoneNumberChangedReceiver(): Boolean {
        return true
    }

    protected open fun setNotificationTopMargin(): Int {
        return 0
    }

    protected open fun subscribeAutoCallReceiver(): Boolean {
        return true
    }

    protected open fun onNoInternetConnectionVisibilityChanged(isVisible: Boolean) {

    }

    override fun onStart() {
        super.onStart()
        notificationReceiver.register(this)
        if (registerPhoneNumberChangedReceiver()) {
            phoneNumberChangedReceiver.register(this)
        }
        // Re-evaluates the banner each time the screen returns to the foreground, since
        // connectivity may have changed while it was stopped.
        invalidateNoInternetConnectionVisibility()
    }

    override fun onStop() {
        super.onStop()
        notificationReceiver.unregister(this)
        if (registerPhoneNumberChangedReceiver()) {
            phoneNumberChangedReceiver.unregister(this)
        }
    }

    override fun showPersonalMessage(message: PersonalMessage) {
        if (showPersonalNotifications()) {
            personalMessageView?.show(message)
        }
    }

    override fun onPhoneNumberChanged() {
        phoneNumberChangedView?.show()
    }

    fun invalidateNoInternetConnectionVisibility() {
        noInternetConnectionView?.invalidateVisibility()
    }
}
