/*
 * Drives the order screen of a returning user as a finger would and checks the orders that reach
 * the backend. start launches the app and keeps the CreateOrderFragment. The screen, address,
 * tariff and endLabel getters look their views up again on every read, so they follow whatever
 * view the fragment holds at the time. Both tap helpers settle the host after the click, so the
 * next step sees the screen once pending work has run. Each test sets a pickup, picks a
 * destination through goTo and then calls order. It then compares the backend's order JSON with
 * the fares, addresses and payment that the screen showed.
 */
package com.elvavia.taxi

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.elvavia.taxi.ui.activity.AddressesActivity
import com.elvavia.taxi.ui.activity.CarSearchActivity
import com.elvavia.taxi.ui.activity.FragmentContainerActivity
import com.elvavia.taxi.ui.activity.MainOrderActivity
import com.elvavia.taxi.ui.customview.mapoverlay.MapOverlayView
import com.elvavia.taxi.ui.fragment.CreateOrderFragment
import com.elvavia.taxi.ui.fragment.CustomMapFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class OrderTaxiTest : AppRun() {

    /**
     * Set only by start; reading screen or any getter built on it before start throws because this
     * lateinit is still unset.
     */
    private lateinit var fragment: CreateOrderFragment
    /**
     * Not cached: each read calls requireView, which throws while the fragment has no view.
     */
    private val screen get() = fragment.requireView()
    private val address get() = screen.findViewById<View>(R.id.addressView)
    private val tariff get() = screen.findViewById<View>(R.id.tariffView)
    /** The destination's label that the map overlay draws and passes taps on to. */
    private val endLabel get() = MapOverlayView::class.java.getDeclaredField("endAddressView")
        .apply { isAccessible = true }.get(screen.findViewById(R.id.mapOverlayView)) as View

    /**
     * Lazy depth-first walk with each parent before its children, so clickable(text) settles on
     * the first match in tree order.
     */
    private fun View.all(): Sequence<View> = sequenceOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.all() } ?: emptySequence())

    /** The view that a tap on the shown text reaches: the nearest clickable one around it. */
    private fun View.clickable(text: String): View {
        // The match is on the whole text and only among shown views; with no match, first throws
        // NoSuchElementException.
        var view: View = all().filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text }
        // Climbs until it finds a clickable ancestor; if none is clickable up to the window's
        // root, the parent is no longer a View and the cast fails.
        while (!view.isClickable) view = view.parent as View
        return view
    }

    /**
     * Returns performClick's result, after the host has settled.
     */
    private fun View.tap(text: String) = clickable(text).performClick().also { host.settle() }

    private fun View.tap(id: Int) = findViewById<View>(id).performClick().also { host.settle() }

    /** The main screen of a returning user in Kyiv, on Khreshchatyk. */
    private fun start(phone: String, before: () -> Unit = {}) {
        // returningUser runs before the before block, so that block can add backend data such as a
        // debt for this user before the app starts.
        returningUser(phone)
        before()
        // The location is set before launch, so the first screen already has it for the pickup.
        host.setLocation(50.4465, 30.5226)
        // The cast assumes launch ends on the main order screen; any other first screen fails
        // here.
        fragment = (launch() as MainOrderActivity).supportFragmentManager.findFragmentById(R.id.container_main) as CreateOrderFragment
    }

    /** The user drags the map: its centre becomes the pickup. */
    private fun dragMapTo(lat: Double, lng: Double) {
        (fragment.childFragmentManager.findFragmentById(R.id.map) as CustomMapFragment).getMapAsync {
            // The camera moves inside the map-ready callback; the settle below lets it run and
            // lets the pickup address follow the new centre.
            it.moveCamera(CameraUpdateFactory.newLatLng(LatLng(lat, lng)))
        }
        host.settle()
    }

    private fun goTo(search: String, destination: String) {
        // The destination field is found by its prompt text, read from the app's string resource
        // rather than written out.
        address.tap(host.top().getString(R.string.where_are_we_going))
        address.findViewById<EditText>(R.id.searchRequest).setText(search)
        // Lets the search results arrive before one is tapped by its name.
        host.settle()
        address.tap(destination)
    }

    /** Chooses the tariff and orders, confirming the pickup entrance; the fare on the tariff's card. */
    private fun order(product: String, anotherUnderWay: Boolean = false): String {
        tariff.tap(product)
        // Read after the card is chosen, as the card's text; the caller compares it with the
        // order's fare amount as an Int string.
        val fare = tariff.clickable(product).findViewById<TextView>(R.id.tvPrice).text.toString()
        tariff.tap(R.id.flCreateOrder)
        // with an order under way the app first shows it and asks again
        val another = screen.findViewById<View>(R.id.createAnotherOrderView)
        // Checked both ways: the extra step must be shown when an order runs and hidden when none
        // does.
        assertEquals(anotherUnderWay, another.isShown)
        // The button takes its clicks in its inner flButton frame.
        if (anotherUnderWay) another.findViewById<View>(R.id.bvCreateOrder).tap(R.id.flButton)
        val entrance = screen.findViewById<View>(R.id.viewEntrance)
        assertTrue(entrance.isShown)
        entrance.tap(R.id.btnConfirm)
        return fare
    }

    @Test
    fun taxiIsOrderedTwiceFromTheMainScreen() {
        start("0502223301")
        // without a destination no order is offered
        assertFalse(tariff.isShown)
        dragMapTo(50.452, 30.5158)
        assertEquals("Volodymyrska 55", address.findViewById<TextView>(R.id.startAddress).text.toString())
        goTo("Central", "Central Railway Station")
        assertEquals("Cash", tariff.findViewById<TextView>(R.id.tvPaymentType).text.toString())
        // Collects each order's shown fare to compare with the backend's list at the end.
        val fares = mutableListOf(order("Comfort"))
        assertTrue(host.top() is CarSearchActivity)

        // Back from the car search returns to the main screen while the first order is still under
        // way, hence anotherUnderWay below.
        host.top().onBackPressed()
        host.settle()
        dragMapTo(50.4355, 30.505)
        assertEquals("Saksahanskoho 67", address.findViewById<TextView>(R.id.startAddress).text.toString())
        goTo("Boryspil", "Boryspil Airport")
        fares += order("Business", anotherUnderWay = true)
        assertTrue(host.top() is CarSearchActivity)

        // The lists below are compared element by element, so they expect the backend to list the
        // Comfort order before the Business one.
        val orders = backend.orderIds("+380502223301").map { backend.orderJson(it) }
        assertEquals(listOf("kyiv-comfort", "kyiv-business"), orders.map { it["product"].asJsonObject["id"].asString })
        // asInt drops any fraction, so an amount of 250.0 reads "250", matching the card's text.
        assertEquals(fares, orders.map { it["fare"].asJsonObject["amount"].asInt.toString() })
        assertEquals(listOf("Entrance 1", "Entrance 1"), orders.map { it["start_comment"].asString })
        assertEquals(listOf(listOf("Volodymyrska 55", "Central Railway Station"), listOf("Saksahanskoho 67", "Boryspil Airport")),
            orders.map { o -> o["waypoints"].asJsonArray.map { it.asJsonObject["name"].asString } })
        assertEquals(listOf("cash", "cash"), orders.map { it["payment_type"].asString })
    }

    @Test
    fun aDebtIsPaidFirst() {
        // The debt is given before launch, so the app knows of it from its first screen.
        start("0502223302") { backend.giveDebt("+380502223302", 60) }
        goTo("Central", "Central Railway Station")
        order("Standard")
        // With a debt, ordering leads to the debt screen instead of the car search, and no order
        // is created.
        assertTrue(host.top() is FragmentContainerActivity)
        assertEquals(emptyList<String>(), backend.orderIds("+380502223302"))
    }

    @Test
    fun anExpiredFareIsEstimatedAgain() {
        start("0502223303")
        goTo("Central", "Central Railway Station")
        // Moves the backend's clock 301 seconds on after the fare was estimated.
        backend.passTime(301_000)
        val fare = order("Standard")
        assertTrue(host.top() is CarSearchActivity)
        val order = backend.orderJson(backend.orderIds("+380502223303").single())
        // The order goes through with the fare the card showed, so that shown fare is the one
        // estimated again.
        assertEquals(fare, order["fare"].asJsonObject["amount"].asInt.toString())
    }

    @Test
    fun aRouteWithAStopIsOrdered() {
        start("0502223304")
        goTo("Central", "Central Railway Station")
        // "+" on the destination's label adds a stop after it
        endLabel.tap(R.id.ivAddAddress)
        val stop = screen.findViewById<View>(R.id.expandedAddressView)
        stop.findViewById<EditText>(R.id.searchRequest).setText("Maidan")
        host.settle()
        stop.tap("Maidan Nezalezhnosti")
        // with three points the label opens the route, where one more is added
        endLabel.tap(R.id.llAddressContainer)
        val route = host.top() as AddressesActivity
        val stops = route.findViewById<RecyclerView>(R.id.rvAddresses)
        // the row to add a stop, below the stops (bound as the list binds it)
        stops.adapter!!.run { createViewHolder(stops, getItemViewType(3)).also { bindViewHolder(it, 3) } }.itemView.tap(R.id.llAdd)
        val search = route.findViewById<View>(R.id.addressView)
        search.findViewById<EditText>(R.id.searchRequest).setText("Boryspil")
        host.settle()
        search.tap("Boryspil Airport")
        // Leaving the route screen carries the fourth point back to the order screen.
        route.onBackPressed()
        host.settle()
        assertTrue(host.top() is MainOrderActivity)

        order("Standard")
        val order = backend.orderJson(backend.orderIds("+380502223304").single())
        assertEquals(listOf("Khreshchatyk 27", "Central Railway Station", "Maidan Nezalezhnosti", "Boryspil Airport"),
            order["waypoints"].asJsonArray.map { it.asJsonObject["name"].asString })
    }
}
