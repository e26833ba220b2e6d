/*
 * Drives the app's address features through its screens on Robolectric, as a signed-in user whose
 * device sits at a given point. Each helper works on the activity that is on top of host and ends
 * with host.settle(), so each step sees the screen the previous one led to. List rows are reached
 * by binding fresh view holders from the adapter, and map moves go through the
 * SupportMapFragment's GoogleMap, so neither depends on layout having run.
 */
package com.elvavia.taxi

import android.content.DialogInterface
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.elvavia.taxi.ui.activity.MainOrderActivity
import com.elvavia.taxi.ui.activity.SelectOnMapActivity
import com.elvavia.taxi.ui.activity.SplashActivity
import com.elvavia.taxi.ui.customview.customswipelayout.ClickableSwipeLayout
import com.elvavia.taxi.ui.customview.mapaddress.AbstractMapAddressView
import com.elvavia.taxi.ui.customview.mapoverlay.MapOverlayView
import com.elvavia.taxi.util.TaxiServicePreference
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class AddressTest : AppRun() {

    @Test
    fun favouritesFromTheDrawerAreAddedEditedAndDeleted() {
        openMain("0501800001", 50.4501, 30.5234)
        openDrawer()
        tap(R.id.llMyAddresses)
        row(R.id.rvFavouritesAddresses, 1, R.id.flRemove) // Work is still empty: nothing to remove
        // Row 0 is Home; choosing it opens the address search, and the first result is saved with
        // an entrance.
        row(R.id.rvFavouritesAddresses, 0)
        search("Khreshchatyk 5")
        saveWithEntrance()
        // Row 2 adds a new favourite; its place comes from the map picker opened by ivAction, and
        // the label field names it.
        row(R.id.rvFavouritesAddresses, 2)
        tap(R.id.ivAction)
        moveMap(50.4440, 30.5160)
        tap(R.id.bvReady)
        find<TextView>(R.id.etLabel).text = "Gym"
        saveWithEntrance()
        // The list now reads as asserted: Home shows its address, Work and the last row show
        // nothing, and the new favourite shows its label.
        assertEquals(listOf("Khreshchatyk 5, Kyiv", "", "Gym", ""), rows())

        // Editing Home: tapping its address reopens the search, and the new first result replaces
        // the old one once changes are saved.
        row(R.id.rvFavouritesAddresses, 0)
        tap(R.id.tvAddress)
        search("Lesi Ukrainky 3")
        tap(R.id.bvSaveChanges)
        // Removing row 2 drops the labelled favourite and leaves three rows.
        row(R.id.rvFavouritesAddresses, 2, R.id.flRemove)
        assertEquals(listOf("Lesi Ukrainky 3, Kyiv", "", ""), rows())
    }

    @Test
    fun mainScreenOffersFavouritesAsPickupAndDestination() {
        openMain("0501800002", 50.4501, 30.5234)
        // The home star on the main screen leads through the same search and entrance steps as the
        // drawer.
        tap(R.id.ivFavouriteHome)
        search("Khreshchatyk 5")
        saveWithEntrance()
        openDrawer()
        tap(R.id.llProfile)
        tap(R.id.clFavourites)
        // Work (row 1) is filled from the profile's favourites list instead, with its place picked
        // on the map.
        row(R.id.rvFavouritesAddresses, 1)
        tap(R.id.ivAction)
        moveMap(50.4440, 30.5160)
        tap(R.id.bvReady)
        saveWithEntrance()
        assertEquals(listOf("Khreshchatyk 5, Kyiv", "Volodymyrska 22, Kyiv", ""), rows())
        // Closing the two screens above the main screen returns to it.
        repeat(2) { host.top().finish(); host.settle() }

        // With both favourites stored, the work star fills the destination, and the pickup list
        // offers Home as row 0. The pickup keeps the entrance chosen when Home was saved, which is
        // number 1.
        tap(R.id.ivFavouriteWork)
        tap(R.id.startAddressLayout)
        row(R.id.rvFavourites, 0)
        assertEquals(listOf("Khreshchatyk 5", "Volodymyrska 22"), route().map { it?.displayName })
        assertEquals("Entrance" to 1, route()[0]!!.let { it.entrance to it.entranceNumber })
    }

    @Test
    fun addressPickedOnTheMapComesBackAsTheDestination() {
        openMain("0501800003", 50.4501, 30.5234)
        tap(R.id.endAddressLayout)
        // The map button inside the destination's address view opens SelectOnMapActivity.
        find<View>(R.id.addressView).findViewById<View>(R.id.ivAction).performClick()
        host.settle()
        assertTrue(host.top() is SelectOnMapActivity)
        // Each camera move re-reads the address under the map centre, so the two points give two
        // different streets.
        moveMap(50.4440, 30.5160)
        assertEquals("Volodymyrska 22", text(R.id.tvAddress))
        moveMap(50.4300, 30.5395)
        assertEquals("Lesi Ukrainky 9", text(R.id.tvAddress))
        tap(R.id.bvReady)
        // The pickup stays at the device's starting point; only the destination takes the picked
        // place.
        assertEquals(listOf("Maidan Nezalezhnosti", "Lesi Ukrainky 9"), route().map { it?.displayName })
    }

    @Test
    fun myLocationInAnotherCityOnTheMapAsksToChangeTheCity() {
        // The device is in Lviv while the stored city is still Kyiv (the default of
        // returningUser), so the location button on the map picker lands outside the city.
        openMain("0501800004", 49.8400, 24.0270)
        tap(R.id.startAddressLayout)
        search("Khreshchatyk 5")
        tap(R.id.startAddressLayout)
        find<View>(R.id.addressView).findViewById<View>(R.id.ivAction).performClick()
        host.settle()
        tap(R.id.fabLocation)
        // The app asks to change the city. Accepting restarts the app through SplashActivity, and
        // the loop settles until the main screen is back with Lviv stored.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(host.top().getString(R.string.text_dialog_change_current_city),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.settle()
        assertTrue(host.started.any { it.component?.className == SplashActivity::class.java.name })
        while (host.top() !is MainOrderActivity) host.settle()
        assertEquals("lviv", TaxiServicePreference.getTaxiService()!!.city.key)
    }

    @Test
    fun unknownAddressIsReportedWithItsPlaceOnTheMap() {
        openMain("0501800005", 50.4501, 30.5234)
        tap(R.id.endAddressLayout)
        // A query with no known match offers addNewAddress, which opens the report form with the
        // query already in its address field.
        find<TextView>(R.id.searchRequest).text = "Bankova 7"
        host.settle()
        tap(R.id.addNewAddress)
        assertEquals("Bankova 7", text(R.id.etAddress))
        // Sending stays off until a place is picked on the map, and again whenever the address
        // field is empty.
        assertFalse(sendEnabled())
        tap(R.id.llSelectOnMap)
        moveMap(50.4450, 30.5290)
        tap(R.id.bvReady)
        assertTrue(sendEnabled())
        find<TextView>(R.id.etAddress).text = ""
        assertFalse(sendEnabled())
        find<TextView>(R.id.etAddress).text = "Bankova 7"
        tap(R.id.bvAddAddress)
        assertTrue(host.top() is MainOrderActivity)

        // A second report, made from the favourites flow, carries a comment and its own map point.
        openDrawer()
        tap(R.id.llMyAddresses)
        row(R.id.rvFavouritesAddresses, 0)
        find<TextView>(R.id.searchRequest).text = "Bankova 9"
        host.settle()
        tap(R.id.addNewAddress)
        find<TextView>(R.id.etComment).text = "Blue gate"
        tap(R.id.llSelectOnMap)
        moveMap(50.4455, 30.5295)
        tap(R.id.bvReady)
        tap(R.id.bvAddAddress)
        val reports = backend.missingAddressReports().map { JsonParser.parseString(it).asJsonObject }
        assertEquals(listOf("Bankova 7", "Bankova 9"), reports.map { it["missing_address"].asString })
        assertEquals(listOf(null, "Blue gate"), reports.map { it["comment"]?.asString })
        assertEquals(50.4455, reports[1]["location"].asJsonObject["lat"].asDouble, 1e-9)
    }

    /**
     * A ButtonView exposes its enabled state through its inner flButton.
     */
    fun sendEnabled() = find<View>(R.id.bvAddAddress).findViewById<View>(R.id.flButton).isEnabled

    /** The pickup and the destination the main screen shows on its map. */
    fun route() = listOf("startAddressView", "endAddressView").map { name ->
        val field = MapOverlayView::class.java.getDeclaredField(name).apply { isAccessible = true }
        (field.get(find(R.id.mapOverlayView)) as AbstractMapAddressView).address
    }

    /**
     * Signs the user in, places the device, launches the app and settles past the start screens
     * until MainOrderActivity is on top.
     */
    fun openMain(phone: String, lat: Double, lng: Double): MainOrderActivity {
        returningUser(phone)
        host.setLocation(lat, lng)
        launch()
        while (host.top() !is MainOrderActivity) host.settle()
        return host.top() as MainOrderActivity
    }

    /**
     * Looks only in the top activity's window, so views inside dialogs are not reached this way.
     */
    fun <T : View> find(id: Int): T = host.top().window.decorView.findViewById(id)

    fun text(id: Int) = find<TextView>(id).text.toString()

    /** A tap on the view, or on the button inside a ButtonView. */
    fun tap(id: Int) {
        val view = find<View>(id)
        (view.findViewById<View>(R.id.flButton) ?: view).performClick()
        host.settle()
    }

    /** A tap on a list row as the adapter binds it: the first of the views with a click listener. */
    fun row(list: Int, position: Int, vararg ids: Int) {
        val rv = find<RecyclerView>(list)
        // A fresh holder is created and bound for the position, so rows that are off screen or not
        // yet laid out can still be tapped with the adapter's own click listeners.
        val holder = rv.adapter!!.createViewHolder(rv, rv.adapter!!.getItemViewType(position))
        rv.adapter!!.bindViewHolder(holder, position)
        // Explicit ids are tried first, then the row's usual click targets in this order.
        val targets = ids.toList() + listOf(R.id.sl, R.id.tvAddFavourite, R.id.llAddress, R.id.swipeLayout)
        // first throws when none of the found views is clickable, which fails the test.
        val target = targets.mapNotNull { holder.itemView.findViewById<View>(it) }.first { it.hasOnClickListeners() || it is ClickableSwipeLayout }
        // The swipe layout is tapped with a down and up touch pair at (1, 1), both with the same
        // timestamp, rather than with performClick.
        if (target is ClickableSwipeLayout) {
            val time = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
                target.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 1f, 1f, 0))
        } else target.performClick()
        host.settle()
    }

    fun rows(): List<String> {
        val rv = find<RecyclerView>(R.id.rvFavouritesAddresses)
        return (0 until rv.adapter!!.itemCount).map { position ->
            val holder = rv.adapter!!.createViewHolder(rv, 0)
            rv.adapter!!.bindViewHolder(holder, position)
            holder.itemView.findViewById<TextView>(R.id.tvAddFavourite).text.toString()
        }
    }

    fun search(query: String) {
        // Settling lets the search results arrive before the first one, row 0 of R.id.search, is
        // picked.
        find<TextView>(R.id.searchRequest).text = query
        host.settle()
        row(R.id.search, 0)
    }

    fun saveWithEntrance() {
        // Opens the entrance picker, confirms its preselected choice, then saves the address.
        tap(R.id.tvSelectEntrance)
        tap(R.id.btnConfirm)
        tap(R.id.bvSaveChanges)
    }

    fun moveMap(lat: Double, lng: Double) {
        var map: GoogleMap? = null
        // The map comes from the top screen's map fragment. Settling runs the getMapAsync
        // callback, so map is set before it is used.
        val fragment = (host.top() as FragmentActivity).supportFragmentManager.findFragmentById(R.id.map)
        (fragment as SupportMapFragment).getMapAsync { map = it }
        host.settle()
        map!!.moveCamera(CameraUpdateFactory.newLatLng(LatLng(lat, lng)))
        // The second settle lets the screen react to the camera move before the next step.
        host.settle()
    }
}
