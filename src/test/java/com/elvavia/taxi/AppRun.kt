package com.elvavia.taxi

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessagingStandIn
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.model.register.Device
import com.elvavia.taxi.model.register.LoginConfirmRequest
import com.elvavia.taxi.ui.activity.MainOrderActivity
import com.elvavia.taxi.util.LoginInteractor
import com.elvavia.taxi.util.TaxiServicePreference
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import stubs.backend.Backend
import stubs.host.AndroidHost
import java.net.URI

/**
 * The app run from its start by the host, against the backend stand-in that taxi.backend names (pom).
 * Each test runs in a new process (AppRunner) with a backend of its own.
 */
@RunWith(AppRunner::class)
abstract class AppRun {

    companion object {
        /** The stand-in to start: a test class whose card charges are to be paid sets a Backend subclass here (in init). */
        var newBackend: () -> Backend = ::Backend
        val backend: Backend by lazy {
            newBackend().apply { listen(URI(System.getProperty("taxi.backend")).port) }
        }
    }

    val host = AndroidHost()

    @After
    fun stopBackend() = backend.close()

    @Before
    fun deliverPushes() {
        val main = Handler(Looper.getMainLooper())
        backend.setPushSink { _, data ->
            main.post { FirebaseMessagingStandIn.deliver(RuntimeEnvironment.getApplication(), data) }
        }
    }

    fun launch(link: String? = null) = host.start(host.launchIntent(link))

    /** Opens the main screen's drawer by its button, as a user does, and checks that it has opened. */
    fun openDrawer() {
        val main = host.top() as MainOrderActivity
        val button = main.findViewById<View>(R.id.flNavigationContainer)
        assertTrue(host.describe(), button.isShown)
        button.performClick()
        host.settle()
        assertTrue(main.findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(GravityCompat.START))
    }

    /** A returning user: signed in through the app's own login calls, with a city stored as after a first run (none: null). */
    fun returningUser(phone: String, city: String? = KYIV) {
        val service = UniversalServices.createRegistrationService()
        val passengerId = service.sendPhoneToServer("+38$phone", "ua").blockingFirst().passengerId
        val pushToken = FirebaseInstanceId.getInstance().instanceId.result.token
        val device = Device("robolectric", "robolectric", pushToken, deviceId = "5e7a1d0c0ffee123")
        val token = service.sendDataRegistrationToServer(
            LoginConfirmRequest(passengerId, backend.lastSmsCode("+38$phone"), device)).blockingFirst()
        var signedIn = false
        LoginInteractor().login(token, phone, { signedIn = true }, { throw it })
        while (!signedIn) host.settle()
        city?.let { TaxiServicePreference.saveTaxiService(Gson().fromJson(it, TaxiService::class.java)) }
    }
}

const val KYIV = """{"id":1,"city":{"key":"kyiv","loc_name":"city_kyiv","location":{"lat":50.4501,"lng":30.5234}}}"""
