package com.elvavia.taxi

import com.elvavia.taxi.ui.activity.MainOrderActivity
import com.elvavia.taxi.ui.activity.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import android.widget.TextView

class StartTest : AppRun() {

    @Test
    fun newUserIsAskedToLogIn() {
        assertTrue(launch() is LoginActivity)
    }

    @Test
    fun storedCityOpensTheOrderScreen() {
        returningUser("0501112233")
        assertTrue(launch() is MainOrderActivity)
    }

    @Test
    fun versionBelowTheMinimumAsksForTheUpdate() {
        backend.setVersion("9.0.0", "9.0.0")
        launch()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(host.top().getString(R.string.critical_update_app_message),
            dialog.findViewById<TextView>(android.R.id.message).text.toString())
    }
}
