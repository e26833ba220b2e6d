package com.elvavia.taxi

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.api.retrofit.service.SurchargeService
import com.elvavia.taxi.features.theme.AppTheme
import com.elvavia.taxi.features.theme.interactor.DefaultThemeStorage
import com.elvavia.taxi.features.useraccount.interactor.DefaultUserAccountInteractor
import com.elvavia.taxi.model.order.OrderCreateRequest
import com.elvavia.taxi.model.order.OrderEstimateRequest
import com.elvavia.taxi.model.order.Point
import com.elvavia.taxi.ui.activity.CitiesActivity
import com.elvavia.taxi.ui.activity.DeleteAccountActivity
import com.elvavia.taxi.ui.activity.MainOrderActivity
import com.elvavia.taxi.ui.activity.ProfileActivity
import com.elvavia.taxi.ui.activity.login.LoginActivity
import com.elvavia.taxi.ui.customview.ButtonView
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.TokenPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class CityProfileTest : AppRun() {

    @Test
    fun firstCityIsChosenFromTheList() {
        // With no stored city, launching opens CitiesActivity, and its rows come from the backend
        // in the order asserted.
        returningUser("0502220001", city = null)
        val cities = launch()
        assertTrue(cities is CitiesActivity)
        assertEquals(listOf("Kyiv", "Lviv", "Odesa"), cities.cityRows().map { it.cityName() })
        // Confirming Kyiv leads to the main screen, stores city id 1 and loads that city's
        // products.
        cities.tapCity("Kyiv")
        assertTrue(tap(R.id.flConfirm) is MainOrderActivity)
        assertEquals(1L, TaxiServicePreference.getTaxiService()!!.id)
        assertTrue(TaxiServicePreference.getProducts().isNotEmpty())
    }

    @Test
    fun cityNearTheDeviceIsTakenOnceLocationIsAllowed() {
        returningUser("0502220002", city = null)
        val cities = launch()
        // The location is set in Lviv before the permission result is handed straight to the
        // activity as granted, with request code 0. The next settle finds the main screen with
        // Lviv chosen and no tap made.
        host.setLocation(49.8420, 24.0310)
        cities.onRequestPermissionsResult(0, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(host.settle() is MainOrderActivity)
        assertEquals("Lviv", TaxiServicePreference.getTaxiService()!!.localName)
    }

    @Test
    fun cityIsRefusedWithoutNetworkOrProducts() {
        returningUser("0502220003", city = null)
        val cities = launch()
        // The active network is removed through the shadow ConnectivityManager and restored later,
        // so only the Lviv attempt sees no connection.
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = manager.activeNetworkInfo
        val connectivity = shadowOf(manager)
        connectivity.setActiveNetworkInfo(null)
        cities.tapCity("Lviv")
        tap(R.id.flConfirm)
        assertEquals(cities.getString(R.string.text_dialog_content_connected_internet_failed), dialogMessage())
        ShadowDialog.getLatestDialog().dismiss()
        connectivity.setActiveNetworkInfo(network)
        // With the network back, Odesa fails in another way: the screen stays on the city list
        // with the general error, which the test's name gives as the case of a city without
        // products.
        cities.tapCity("Odesa")
        assertTrue(tap(R.id.flConfirm) is CitiesActivity)
        assertEquals(cities.getString(R.string.something_went_wrong), dialogMessage())
    }

    @Test
    fun cityIsChangedFromTheDrawer() {
        returningUser("0502220004")
        val main = launch()
        openDrawer()
        // From the drawer, the city list is shown on the main screen itself, so tapCity works on
        // main. Choosing Lviv replaces that screen with a new MainOrderActivity and stores id 2.
        tap(R.id.llCity)
        main.tapCity("Lviv")
        val next = host.settle()
        assertTrue(next is MainOrderActivity && next !== main)
        assertEquals(2L, TaxiServicePreference.getTaxiService()!!.id)
    }

    @Test
    fun cityIsChangedFromTheProfile() {
        // The user starts in Lviv, both stored and located, so choosing Kyiv from the profile is a
        // real change to id 1.
        returningUser("0502220005", LVIV)
        host.setLocation(49.8445, 24.0262)
        val main = launch()
        openDrawer()
        val profile = tap(R.id.llProfile)
        assertTrue(profile is ProfileActivity)
        tap(R.id.clCity)
        profile.tapCity("Kyiv")
        val next = host.settle()
        assertTrue(next is MainOrderActivity && next !== main)
        assertEquals(1L, TaxiServicePreference.getTaxiService()!!.id)
    }

    @Test
    fun nameIsChangedInTheProfile() {
        returningUser("0502220006")
        launch()
        openDrawer()
        val profile = tap(R.id.llProfile)
        tap(R.id.clName)
        // The name is edited in a dialog, and the second dialog opens with the saved name. The
        // final check asks the server through the account interactor and settles until its
        // callback sets a name.
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(R.id.etComment).setText("Olha")
        press(sheet.findViewById(R.id.btnSave))
        host.settle()
        assertEquals("Olha", profile.findViewById<TextView>(R.id.tvName).text.toString())
        tap(R.id.clName)
        val again = ShadowDialog.getLatestDialog()
        assertEquals("Olha", again.findViewById<EditText>(R.id.etComment).text.toString())
        again.findViewById<EditText>(R.id.etComment).setText("Taras")
        press(again.findViewById(R.id.btnSave))
        host.settle()
        var serverName = ""
        DefaultUserAccountInteractor().getUserAccount({ name, _ -> serverName = name }, { throw it })
        while (serverName.isEmpty()) host.settle()
        assertEquals("Taras", serverName)
    }

    @Test
    fun languageChangeRestartsTheAppInTheNewLanguage() {
        returningUser("0502220007")
        launch()
        openDrawer()
        tap(R.id.llProfile)
        tap(R.id.clLanguage)
        // Choosing Ukrainian ends the process. trapExit turns that exit into true, and the next
        // settle shows the main screen with the uk locale.
        assertTrue(trapExit { tap(R.id.llUkrainian) })
        val main = host.settle()
        assertTrue(main is MainOrderActivity)
        assertEquals("uk", main.resources.configuration.locales[0].language)
    }

    @Test
    fun themeIsChangedInTheProfile() {
        returningUser("0502220008")
        launch()
        openDrawer()
        tap(R.id.llProfile)
        tap(R.id.clTheme)
        // AppCompat recreates the screens, and Robolectric's recreate needs a frame without the clock moving
        ShadowChoreographer.setPaused(false)
        val profile = tap(R.id.llDark)
        // The stored theme, the profile's label and the night bit of uiMode must all show dark.
        assertEquals(AppTheme.DARK, DefaultThemeStorage.appTheme)
        assertEquals(profile.getString(R.string.dark), profile.findViewById<TextView>(R.id.tvTheme).text.toString())
        assertEquals(Configuration.UI_MODE_NIGHT_YES, profile.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
    }

    @Test
    fun accountIsDeletedAndLocalDataWiped() {
        returningUser("0502220009")
        launch()
        openDrawer()
        tap(R.id.llProfile)
        val delete = tap(R.id.clDeleteAccount)
        assertTrue(delete is DeleteAccountActivity)
        // The first bvDelete on the screen opens the confirmation, and the bvDelete inside
        // deleteAccountView deletes the account. Afterwards the stored token is empty, and closing
        // the app leads to the login screen.
        tap(R.id.bvDelete)
        press(delete.findViewById<View>(R.id.deleteAccountView).findViewById(R.id.bvDelete))
        host.settle()
        assertEquals(View.VISIBLE, delete.findViewById<View>(R.id.llNotificationDeleted).visibility)
        assertEquals("", TokenPreference.getToken())
        assertTrue(tap(R.id.bvCloseApp) is LoginActivity)
    }

    @Test
    fun accountIsKeptWhileAnOrderIsActiveOrADebtIsOpen() {
        returningUser("0502220010")
        launch()
        openDrawer()
        tap(R.id.llProfile)
        val delete = tap(R.id.clDeleteAccount)
        // The confirm button is taken before the first tap, and the order is placed after the
        // confirmation shows. The same button is then pressed twice against different server
        // states.
        val confirm = delete.findViewById<View>(R.id.deleteAccountView).findViewById<View>(R.id.bvDelete)
        tap(R.id.bvDelete)
        val order = placeOrder("+380502220010")
        press(confirm)
        host.settle()
        assertEquals(delete.getString(R.string.cannot_delete_account_with_order), ShadowToast.getTextOfLatestToast())
        // The backend runs the order to its end. A surcharge of 50 is then requested and cancelled
        // through the API, which leaves the debt that the second refusal names.
        backend.assignDriver(order)
        backend.start(order)
        backend.finish(order)
        val surcharge = backend.requestSurcharge(order, "default", 50.0)
        UniversalServices.createRetrofitService(SurchargeService::class.java).cancel(surcharge).blockingAwait()
        press(confirm)
        // the answer comes before the main screen that the surcharge's push starts, which closes this screen
        val refused = delete.getString(R.string.cannot_delete_account_with_overdraft)
        // The refusal comes over the network, so the loop waits up to ten seconds of real time and
        // idles the main looper every 10 ms. The assertion below fails if the toast never appears.
        val end = System.currentTimeMillis() + 10_000
        while (ShadowToast.getTextOfLatestToast() != refused && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(refused, ShadowToast.getTextOfLatestToast())
    }

    private fun placeOrder(phone: String): String {
        // Two Kyiv points are used. The estimate for city 1 and tariff kyiv-standard gives the
        // fare whose id the order is created with, with no payment method and zero overdraft.
        val from = Point("Khreshchatyk 1", 50.4425, 30.5212)
        val to = Point("Volodymyrska 20", 50.4500, 30.5156)
        val fare = UniversalServices.createEstimateService()
            .getPriceOrder(OrderEstimateRequest(1, listOf("kyiv-standard"), from, to)).blockingFirst().fares[0]
        UniversalServices.createRetrofitService(OrderService::class.java)
            .createOrder(OrderCreateRequest(1, "kyiv-standard", fare.id!!, from, to, null, paymenMethod = null, overdraftAmount = 0))
            .blockingFirst()
        // The order id is read back from the backend as the last one listed for the phone.
        return backend.orderIds(phone).last()
    }

    /** Runs the step; true when the app asked to end its process (System.exit), as Android would then start it again. */
    @Suppress("DEPRECATION")
    private fun trapExit(step: () -> Unit): Boolean {
        // A local exception class, so the catch below takes only the exit thrown by this manager.
        class Exit : SecurityException()
        var exited = false
        // Every permission check passes. Only checkExit is changed: it records the exit and throws
        // instead of ending the JVM.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkExit(status: Int) { exited = true; throw Exit() }
        })
        try {
            step()
        } catch (e: Exit) {
        } finally {
            // The manager is removed in every case, so code after this step can exit normally.
            System.setSecurityManager(null)
        }
        return exited
    }

    private fun tap(id: Int): Activity {
        // A missing view fails with the host's description of the screen.
        press(host.top().findViewById(id) ?: error(host.describe()))
        return host.settle()
    }

    /** Taps the view a moment after the last tap, as a user would; a ButtonView takes taps on its inner button. */
    private fun press(view: View) {
        // The clock moves one second and pending main-looper work runs before the click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        shadowOf(Looper.getMainLooper()).idle()
        (if (view is ButtonView) view.findViewById(R.id.flButton) else view).performClick()
    }

    private fun dialogMessage() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    /** The rows of the city list, laid out as on the screen. */
    private fun Activity.cityRows(): List<View> {
        val list = findViewById<RecyclerView>(R.id.rvCities)
        // RecyclerView creates its children only when laid out, so the list is measured and laid
        // out in a 1080 by 1920 box. Only rows that fit in that box are returned.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map(list::getChildAt)
    }

    private fun View.cityName() = findViewById<TextView>(R.id.tvCity).text.toString()

    /**
     * first throws if no row has that name.
     */
    private fun Activity.tapCity(name: String) = cityRows().first { it.cityName() == name }.performClick()
}

/**
 * Same shape as KYIV, for id 2, with a local_name field as well.
 */
private const val LVIV = """{"id":2,"city":{"key":"lviv","loc_name":"city_lviv","location":{"lat":49.8397,"lng":24.0297}},"local_name":"Lviv"}"""
