package com.elvavia.taxi

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvavia.taxi.model.product.Product
import com.elvavia.taxi.ui.activity.MainOrderActivity
import com.elvavia.taxi.ui.activity.PreorderActivity
import com.elvavia.taxi.ui.activity.addcomment.AddCommentActivity
import com.elvavia.taxi.ui.adapter.ProductAdapter
import com.elvavia.taxi.ui.customview.AddressView
import com.elvavia.taxi.ui.dialog.AnotherPassengerDialog
import com.elvavia.taxi.ui.dialog.UndoChangesDialog
import com.elvavia.taxi.ui.fragment.CreateOrderFragment
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

class OrderOptionsTest : OrderScreenRun() {

    @Test
    fun preorderIsMadeForAChosenTimeWithinTheAllowedHours() {
        mainScreen("0502223401")
        for (extraHours in listOf(0, 1)) {
            pickDestination("Boryspil")
            main.tap(R.id.ivPreorder)
            val screen = host.top() as PreorderActivity
            val day = screen.findViewById<NumberPicker>(R.id.mnpDay)
            val hour = screen.findViewById<NumberPicker>(R.id.mnpHour)
            // shortly before midnight the earliest time lies on the next date, and the dates to pick move on by one
            val first = if (hour.value < LocalTime.now().hour) 2 else 1
            if (first + 2 <= day.maxValue) {
                screen.pick(day, first + 2)
                assertFalse(screen.findViewById<View>(R.id.bvPlan).enabled()) // over 48 hours ahead
            }
            screen.pick(day, first + 1)
            // an hour later, or an hour earlier when the picker stands at the day's last hour
            val shift = if (hour.value < 23) extraHours else -extraHours
            if (shift != 0) screen.pick(hour, hour.value + shift)
            screen.tap(R.id.bvPlan)
            val order = createOrder("0502223401")
            assertTrue(order["is_preorder"].asBoolean)
            assertEquals("processing", order["extended_status"].asString)
            val assigned = LocalDateTime.parse(order["assigned_at"].asString, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
            val hours = (assigned.toInstant(ZoneOffset.UTC).toEpochMilli() - System.currentTimeMillis()) / 3_600_000.0
            assertTrue("$hours", hours in 24.0 + shift..25.0 + shift)
        }
    }

    @Test
    fun raisedFareGoesIntoTheOrderAndTheLimitsHold() {
        mainScreen("0502223402")
        pickDestination("Boryspil")
        chooseProduct { it.id == "kyiv-business" } // a tariff that the welcome code leaves at its price
        main.tap(R.id.flChangePrice)
        val change = main.requireView().findViewById<View>(R.id.viewChangePrice)
        val bar = change.findViewById<SeekBar>(R.id.sbPrice)
        change.tap(R.id.ibMinus)
        assertEquals(0, bar.progress) // not below the fare
        change.tap(R.id.ibPlus)
        change.tap(R.id.ibPlus)
        val price = change.findViewById<TextView>(R.id.tvPrice).text.toString().toInt()
        change.tap(R.id.btnAccept)
        val order = createOrder("0502223402")
        assertEquals(price.toDouble(), order["fare"].asJsonObject["amount"].asDouble, 0.0)
        host.top().tap(R.id.tvChangePriceCarSearch)
        val search = host.top().findViewById<View>(R.id.changePriceView)
        search.tap(R.id.ibPlus)
        search.tap(R.id.btnAccept)
        val raised = backend.orderJson(order["id"].asString)["fare"].asJsonObject["amount"].asDouble
        assertEquals(price + 5.0, raised, 0.0)

        // with the welcome code: the sheet shows the price before the discount, the fare takes the raise after it
        backToOrderScreen()
        pickDestination("Boryspil")
        chooseProduct { it.id == "kyiv-comfort" }
        main.tap(R.id.flChangePrice)
        change.tap(R.id.ibPlus)
        change.tap(R.id.ibPlus)
        val full = change.findViewById<TextView>(R.id.tvPrice).text.toString().toInt()
        change.tap(R.id.btnAccept)
        val promoted = createOrder("0502223402")
        val fare = promoted["fare"].asJsonObject
        assertTrue(fare["discount"].asDouble > 0)
        assertEquals(full.toDouble(), fare["amount_without_discount"].asDouble, 0.0)
        assertEquals(full - fare["discount"].asDouble, fare["amount"].asDouble, 0.0)
        host.top().tap(R.id.tvChangePriceCarSearch)
        val sheet = host.top().findViewById<View>(R.id.changePriceView)
        sheet.tap(R.id.ibPlus)
        val chosen = sheet.findViewById<TextView>(R.id.tvPrice).text.toString().toDouble()
        sheet.tap(R.id.btnAccept)
        assertTrue(chosen > fare["amount"].asDouble)
        assertEquals(chosen, backend.orderJson(promoted["id"].asString)["fare"].asJsonObject["amount"].asDouble, 0.0)
    }

    @Test
    fun commentGoesWithTheOrderAndLeavingWithChangesAsks() {
        mainScreen("0502223403")
        pickDestination("Boryspil")
        main.tap(R.id.flComment)
        var screen = host.top() as AddCommentActivity
        screen.findViewById<EditText>(R.id.etComment).setText("Blue gate")
        screen.onBackPressed()
        host.settle()
        val undo = screen.supportFragmentManager.fragments.filterIsInstance<UndoChangesDialog>().single()
        undo.requireView().tap(R.id.bvUndo)
        assertTrue(screen.isFinishing)
        main.tap(R.id.flComment)
        screen = host.top() as AddCommentActivity
        screen.findViewById<EditText>(R.id.etComment).setText("Call at the gate")
        screen.tap(R.id.bvSave)
        assertEquals("Call at the gate", createOrder("0502223403")["comment"].asString)
    }

    @Test
    fun anotherPassengersPhoneGoesWithTheOrder() {
        mainScreen("0502223404")
        for (phone in listOf("671234567", "931112233")) {
            pickDestination("Boryspil")
            main.tap(R.id.tvImNotGoing)
            val dialog = main.childFragmentManager.findFragmentByTag("AnotherPassengerDialog") as AnotherPassengerDialog
            val number = dialog.requireView().findViewById<EditText>(R.id.etNumber)
            assertFalse(dialog.requireView().findViewById<View>(R.id.bvSave).enabled()) // nothing typed yet
            number.setText(phone.take(7))
            assertFalse(dialog.requireView().findViewById<View>(R.id.bvSave).enabled()) // 7 digits
            number.setText(phone)
            dialog.requireView().tap(R.id.bvSave)
            assertEquals("+380$phone", createOrder("0502223404")["phone_number"].asString)
            backToOrderScreen()
        }
    }

    @Test
    fun intercityOrderGoesWithTheIntercityProduct() {
        mainScreen("0502223405")
        for ((city, place) in listOf(0 to "Opera", 1 to "Potemkin")) {
            main.tap(R.id.selectIntercityView)
            val cities = main.requireView().findViewById<View>(R.id.selectCityView)
            val list = cities.findViewById<RecyclerView>(R.id.rvCities)
            assertEquals(listOf("Lviv", "Odesa"), (0 until list.adapter!!.itemCount).map { list.holder(it).itemView.findViewById<TextView>(R.id.tvCity).text.toString() })
            list.tap(city)
            cities.tap(R.id.flConfirm)
            main.requireView().findViewById<AddressView>(R.id.expandedAddressView).search(place, R.id.searchRequestIntercity)
            val tariff = main.requireView().findViewById<View>(R.id.tariffView)
            assertTrue(tariff.findViewById<View>(R.id.clIntercityHeader).isShown) // the intercity card, not the tariff list
            assertFalse(tariff.findViewById<View>(R.id.rvProducts).isShown)
            val order = createOrder("0502223405")
            assertEquals("kyiv-intercity", order["product"].asJsonObject["id"].asString)
            assertTrue(order["waypoints"].asJsonArray.last().asJsonObject["name"].asString.startsWith(place))
            backToOrderScreen()
        }
    }

    private fun PreorderActivity.pick(picker: NumberPicker, value: Int) {
        val old = picker.value
        picker.value = value
        shadowOf(picker).onValueChangeListener.onValueChange(picker, old, value)
    }
}

/** The order screen driven as its user does; the delivery test runs on it too. */
abstract class OrderScreenRun : AppRun() {
    lateinit var main: CreateOrderFragment

    /** The order screen of a returning user in Kyiv (prepared as [prepare] says), with the start at the device's location. */
    fun mainScreen(phone: String, prepare: () -> Unit = {}): CreateOrderFragment {
        returningUser(phone)
        prepare()
        host.setLocation(50.4501, 30.5234)
        launch()
        while (host.top() !is MainOrderActivity) host.settle()
        main = (host.top() as MainOrderActivity).supportFragmentManager.findFragmentById(R.id.container_main) as CreateOrderFragment
        return main
    }

    /** Picks the first search result for the query in an address view. */
    fun AddressView.search(query: String, field: Int = R.id.searchRequest) {
        findViewById<EditText>(field).setText(query)
        host.settle()
        findViewById<RecyclerView>(R.id.search).tap(0)
    }

    fun pickDestination(query: String) = main.requireView().findViewById<AddressView>(R.id.addressView).run {
        tap(R.id.endAddressLayout)
        search(query)
    }

    /** Taps the tariff card of the product. */
    fun chooseProduct(which: (Product) -> Boolean) = main.requireView().findViewById<View>(R.id.tariffView).findViewById<RecyclerView>(R.id.rvProducts)
        .run { tap((adapter as ProductAdapter).list.indexOfFirst(which)) }

    /** Back from the car search to the order screen. */
    fun backToOrderScreen() {
        host.top().onBackPressed()
        host.settle()
    }

    /** Taps "order", confirms another order when one runs and the entrance, and returns the order made. */
    fun createOrder(phone: String): JsonObject {
        val before = backend.orderIds("+38$phone").size
        main.tap(R.id.flCreateOrder)
        main.requireView().findViewById<View>(R.id.createAnotherOrderView).takeIf { it.isShown }?.tap(R.id.bvCreateOrder)
        main.tap(R.id.btnConfirm)
        val ids = backend.orderIds("+38$phone")
        assertEquals(before + 1, ids.size)
        return backend.orderJson(ids.last())
    }

    /** A tap on the view (by id) reaches its first part that takes clicks. */
    fun View.tap(id: Int = View.NO_ID) {
        (if (id == View.NO_ID) this else findViewById<View>(id)).clickable()!!.performClick()
        host.settle()
    }

    fun CreateOrderFragment.tap(id: Int) = requireView().tap(id)
    fun android.app.Activity.tap(id: Int) = window.decorView.tap(id)

    /** Taps list item [position] (bound as it would be when not laid out); a swipeable row takes a short press. */
    fun RecyclerView.tap(position: Int) = holder(position).itemView.run {
        clickable()?.performClick() ?: listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
            .forEach { findViewById<View>(R.id.swipeLayout).dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 1f, 1f, 0)) }
        host.settle()
    }

    fun RecyclerView.holder(position: Int): RecyclerView.ViewHolder = findViewHolderForAdapterPosition(position)
        ?: adapter!!.let { a -> a.createViewHolder(this, a.getItemViewType(position)).also { a.bindViewHolder(it, position) } }

    /** A button view takes clicks in its inner frame, which is what it enables. */
    fun View.enabled() = (findViewById<View>(R.id.flButton) ?: this).isEnabled

    /** The remove button of an address row lies under the row until the row is swiped. */
    private fun View.clickable(): View? = if (id == R.id.btnRemove) null else if (hasOnClickListeners()) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).clickable() } }
}
