package com.elvavia.taxi

import android.os.Handler
import android.os.Looper
import com.google.firebase.messaging.FirebaseMessagingStandIn
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.model.register.Device
import com.elvavia.taxi.model.register.LoginConfirmRequest
import com.elvavia.taxi.util.LoginInteractor
import com.elvavia.taxi.util.TaxiServicePreference
import com.google.gson.Gson
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import stubs.backend.Backend
import stubs.host.AndroidHost
import java.net.URI

/** The app run from its start by the host, against the backend stand-in that taxi.backend names (pom). */
abstract class AppRun {

    companion object {
        val backend: Backend by lazy {
            Backend().apply { listen(URI(System.getProperty("taxi.backend")).port) }
        }
    }

    val host = AndroidHost()

    @Before
    fun deliverPushes() {
        val main = Handler(Looper.getMainLooper())
        backend.setPushSink { _, data ->
            main.post { FirebaseMessagingStandIn.deliver(RuntimeEnvironment.getApplication(), data) }
        }
    }

    fun launch(link: String? = null) = host.start(host.launchIntent(link))

    /** A returning user: signed in through the app's own login calls, with a city stored as after a first run. */
    fun returningUser(phone: String, city: String = KYIV) {
        val service = UniversalServices.createRegistrationService()
        val passengerId = service.sendPhoneToServer("+38$phone", "ua").blockingFirst().passengerId
        val device = Device("robolectric", "robolectric", null, deviceId = "5e7a1d0c0ffee123")
        val token = service.sendDataRegistrationToServer(
            LoginConfirmRequest(passengerId, backend.lastSmsCode("+38$phone"), device)).blockingFirst()
        var signedIn = false
        LoginInteractor().login(token, phone, { signedIn = true }, { throw it })
        while (!signedIn) host.settle()
        TaxiServicePreference.saveTaxiService(Gson().fromJson(city, TaxiService::class.java))
    }
}

const val KYIV = """{"id":1,"city":{"key":"kyiv","loc_name":"city_kyiv","location":{"lat":50.4501,"lng":30.5234}}}"""
