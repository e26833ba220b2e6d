package com.elvavia.taxi

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import com.elvavia.taxi.ui.activity.CarSearchActivity
import com.elvavia.taxi.ui.activity.MainOrderActivity
import com.elvavia.taxi.ui.fragment.CreateOrderFragment
import com.elvavia.taxi.ui.fragment.CustomMapFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class OrderTaxiTest : AppRun() {

    private fun View.all(): Sequence<View> = sequenceOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.all() } ?: emptySequence())

    /** The view that a tap on the shown text reaches: the nearest clickable one around it. */
    private fun View.clickable(text: String): View {
        var view: View = all().filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text }
        while (!view.isClickable) view = view.parent as View
        return view
    }

    private fun View.tap(text: String) = clickable(text).performClick().also { host.settle() }

    private fun View.tap(id: Int) = findViewById<View>(id).performClick().also { host.settle() }

    @Test
    fun taxiIsOrderedTwiceFromTheMainScreen() {
        returningUser("0502223301")
        host.setLocation(50.4465, 30.5226)
        launch()
        val fragment = (host.top() as MainOrderActivity).supportFragmentManager.findFragmentById(R.id.container_main) as CreateOrderFragment
        val screen = fragment.requireView()
        val address = screen.findViewById<View>(R.id.addressView)
        val tariff = screen.findViewById<View>(R.id.tariffView)
        val fares = mutableListOf<String>()

        fun order(drag: LatLng, pickup: String, search: String, destination: String, product: String) {
            // the user drags the map: its centre becomes the pickup
            (fragment.childFragmentManager.findFragmentById(R.id.map) as CustomMapFragment).getMapAsync {
                it.moveCamera(CameraUpdateFactory.newLatLng(drag))
            }
            host.settle()
            assertEquals(pickup, address.findViewById<TextView>(R.id.startAddress).text.toString())
            address.tap(host.top().getString(R.string.where_are_we_going))
            address.findViewById<EditText>(R.id.searchRequest).setText(search)
            host.settle()
            address.tap(destination)
            assertEquals("Cash", tariff.findViewById<TextView>(R.id.tvPaymentType).text.toString())
            tariff.tap(product)
            fares += tariff.clickable(product).findViewById<TextView>(R.id.tvPrice).text.toString()
            tariff.tap(R.id.flCreateOrder)
            // with an order under way the app first shows it and asks again
            if (fares.size > 1) screen.findViewById<View>(R.id.createAnotherOrderView).findViewById<View>(R.id.bvCreateOrder).tap(R.id.flButton)
            val entrance = screen.findViewById<View>(R.id.viewEntrance)
            assertTrue(entrance.isShown)
            entrance.tap(R.id.btnConfirm)
            assertTrue(host.top() is CarSearchActivity)
        }

        // without a destination no order is offered
        assertFalse(tariff.isShown)
        order(LatLng(50.452, 30.5158), "Volodymyrska 55", "Central", "Central Railway Station", "Comfort")
        host.top().onBackPressed()
        host.settle()
        order(LatLng(50.4355, 30.505), "Saksahanskoho 67", "Boryspil", "Boryspil Airport", "Business")

        val orders = backend.orderIds("+380502223301").map { backend.orderJson(it) }
        assertEquals(listOf("kyiv-comfort", "kyiv-business"), orders.map { it["product"].asJsonObject["id"].asString })
        assertEquals(fares, orders.map { it["fare"].asJsonObject["amount"].asInt.toString() })
        assertEquals(listOf("Entrance 1", "Entrance 1"), orders.map { it["start_comment"].asString })
        assertEquals(listOf(listOf("Volodymyrska 55", "Central Railway Station"), listOf("Saksahanskoho 67", "Boryspil Airport")),
            orders.map { o -> o["waypoints"].asJsonArray.map { it.asJsonObject["name"].asString } })
        assertEquals(listOf("cash", "cash"), orders.map { it["payment_type"].asString })
    }
}
