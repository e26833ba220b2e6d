/*
 * Logs in through the phone and code screens against the backend: by SMS code, by automatic call,
 * after the system restores the screen, and when changing the number from the profile. It also
 * covers refusals, limits and resend timers. Each step types or taps by view id and settles the
 * host, and tap returns the activity then on top, so a test can check where it landed. Buttons are
 * reached through their inner flButton view when they have one, and codes are read from the
 * backend for the number they were sent to.
 */
package com.elvavia.taxi

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.elvavia.taxi.ui.activity.CitiesActivity
import com.elvavia.taxi.ui.activity.ProfileActivity
import com.elvavia.taxi.ui.activity.login.LoginActivity
import com.elvavia.taxi.util.TokenPreference
import com.elvavia.taxi.util.UserSettingsPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class LoginTest : AppRun() {

    @Test
    fun logsInWithAnSmsCode() {
        assertTrue(launch() is LoginActivity)
        assertFalse(enabled(R.id.bvGetSms))
        // Eight digits keep Get SMS disabled; the ninth enables it, and the field groups the
        // digits as "50 110 00 01".
        type(R.id.etPhone, "50110000")
        assertFalse(enabled(R.id.bvGetSms))
        type(R.id.etPhone, "501100001")
        assertEquals("50 110 00 01", text(R.id.etPhone))
        tap(R.id.bvGetSms)
        val code = backend.lastSmsCode("+380501100001")
        type(R.id.etPin, code.take(3))
        assertFalse(enabled(R.id.bvSendCode))
        // A wrong code of the same length: adding one modulo 10000 and padding to four digits
        // always gives a different code, e.g. "9999" becomes "0000". Send is enabled, but the code
        // is refused.
        type(R.id.etPin, "%04d".format((code.toInt() + 1) % 10000))
        assertTrue(enabled(R.id.bvSendCode))
        tap(R.id.bvSendCode)
        assertTrue(shown(R.id.tvIncorrectPin))
        type(R.id.etPin, code)
        assertTrue(tap(R.id.bvSendCode) is CitiesActivity)
        assertTrue(TokenPreference.getToken().isNotEmpty())
        assertEquals("+380501100001", UserSettingsPref.getPhone())
    }

    @Test
    fun theSmsStepKeepsItsNumberWhenTheSystemRestoresIt() {
        launch()
        type(R.id.etPhone, "501100009")
        tap(R.id.bvGetSms)
        // The process was gone: a new login screen comes back from the saved state alone.
        val state = Bundle()
        // Saves the top screen's state, then builds a fresh login activity from that bundle alone.
        // The new activity is not reached through host.top(), so its views are used directly.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(host.top(), state)
        val restored = Robolectric.buildActivity(LoginActivity::class.java).setup(state).get()
        restored.findViewById<EditText>(R.id.etPin).setText(backend.lastSmsCode("+380501100009"))
        host.settle()
        restored.findViewById<View>(R.id.bvSendCode).let { it.findViewById(R.id.flButton) ?: it }.performClick()
        assertTrue(host.settle() is CitiesActivity)
        assertEquals("+380501100009", UserSettingsPref.getPhone())
    }

    @Test
    fun logsInByAutomaticCall() {
        // With "call" as the auth channel, the button reads Next and leads straight in, with no
        // code typed.
        backend.setGlobalSetting("system_auth_channel_priority", "call")
        launch()
        type(R.id.etPhone, "501100002")
        assertEquals(host.top().getString(R.string.next), text(R.id.bvGetSms))
        assertTrue(tap(R.id.bvGetSms) is CitiesActivity)
        assertTrue(TokenPreference.getToken().isNotEmpty())
        assertEquals("+380501100002", UserSettingsPref.getPhone())
    }

    @Test
    fun autoCallCountsDownAndIsOfferedAtMostThreeTimes() {
        // Pushes go to a sink that ignores them.
        backend.setPushSink { _, _ -> }
        launch()
        type(R.id.etPhone, "501100005")
        tap(R.id.bvGetSms)
        for (attempt in 1..3) {
            assertTrue(shown(R.id.tvAutoCall))
            // Ten seconds pass on the backend before each automatic call is asked for.
            backend.passTime(10_000)
            tap(R.id.tvAutoCall)
            // A call-again button follows only the first two calls. After the first it is disabled
            // and counts down, showing between 55 and 60 seconds.
            assertEquals(attempt < 3, shown(R.id.bvCallAgain))
            if (attempt == 1) assertTrue(!enabled(R.id.bvCallAgain) && text(R.id.bvCallAgain).filter(Char::isDigit).toInt() in 55..60)
            back()
        }
        // After three calls, the automatic call is no longer offered.
        assertFalse(shown(R.id.tvAutoCall))
    }

    @Test
    fun changesThePhoneNumber() {
        returningUser("0501100003")
        launch()
        openDrawer()
        tap(R.id.llProfile)
        assertTrue(tap(R.id.clPhone) is LoginActivity)
        // The login screen opens with the current number shown.
        assertEquals("+380501100003", text(R.id.tvDescriptionLine2))
        type(R.id.etPhone, "501100004")
        tap(R.id.bvGetSms)
        type(R.id.etPin, backend.lastSmsCode("+380501100004"))
        assertTrue(tap(R.id.bvSendCode) is ProfileActivity)
        assertEquals("+380501100004", UserSettingsPref.getPhone())
        assertTrue(host.describe().contains("The number was changed to +380501100004"))
    }

    @Test
    fun serverRefusalsShowTheirMessages() {
        launch()
        // This number gets the blacklist dialog.
        type(R.id.etPhone, "990000000")
        tap(R.id.bvGetSms)
        assertEquals(host.top().getString(R.string.the_passenger_who_will_go_on_blacklist_contact_the_administrator),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvMessage).text.toString())
        ShadowDialog.getLatestDialog().dismiss()
        // Six requests for one number, ten seconds apart; after the sixth the screen stays and the
        // limit toast shows.
        repeat(6) {
            backend.passTime(10_000)
            type(R.id.etPhone, "501100006")
            tap(R.id.bvGetSms)
            if (it < 5) back()
        }
        assertEquals(host.top().getString(R.string.exceeded_the_limit_for_receiving_sms), ShadowToast.getTextOfLatestToast())
        // Two requests with no time passing between them give the throttle toast.
        repeat(2) {
            type(R.id.etPhone, "501100007")
            tap(R.id.bvGetSms)
            if (it == 0) back()
        }
        assertEquals(host.top().getString(R.string.error_throttle), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun smsIsSentAgainAfterTenSecondsAtMostTwice() {
        launch()
        type(R.id.etPhone, "501100008")
        tap(R.id.bvGetSms)
        for (resend in 1..2) {
            backend.passTime(10_000)
            val sent = System.currentTimeMillis()
            view(R.id.tvSendSms).performClick()
            assertFalse(shown(R.id.tvSendSms))
            // Waits on the real clock, for up to twelve seconds, for the resend link to come back.
            while (!shown(R.id.tvSendSms) && System.currentTimeMillis() - sent < 12_000) host.settle()
            // The link returns only after the first resend, and no sooner than ten seconds; after
            // the second resend it stays hidden.
            assertEquals(resend == 1, shown(R.id.tvSendSms))
            if (resend == 1) assertTrue(System.currentTimeMillis() - sent >= 10_000)
        }
    }

    private fun view(id: Int): View = host.top().findViewById<View>(id).let { it.findViewById(R.id.flButton) ?: it }
    private fun enabled(id: Int) = view(id).isEnabled
    private fun shown(id: Int) = view(id).isShown
    /**
     * Reads a ButtonView's inner tvText, or else the view itself as a TextView.
     */
    private fun text(id: Int) = host.top().findViewById<View>(id).let { it.findViewById(R.id.tvText) ?: it as TextView }.text.toString()

    private fun type(id: Int, text: String) {
        host.top().findViewById<EditText>(id).setText(text)
        host.settle()
    }

    /**
     * Returns the activity on top once the host has settled.
     */
    private fun tap(id: Int): Activity {
        view(id).performClick()
        return host.settle()
    }

    private fun back() {
        host.top().onBackPressed()
        host.settle()
    }
}
