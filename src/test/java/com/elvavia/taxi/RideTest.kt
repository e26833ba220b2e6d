package com.elvavia.taxi

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.model.order.OrderCreateRequest
import com.elvavia.taxi.model.order.OrderEstimateRequest
import com.elvavia.taxi.model.order.Point
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.service.OrderForegroundService
import com.elvavia.taxi.ui.activity.CarSearchActivity
import com.elvavia.taxi.ui.activity.EvaluateRideAndCancelActivity
import com.elvavia.taxi.ui.activity.MainOrderActivity
import com.elvavia.taxi.ui.activity.PaymentWayActivity
import com.elvavia.taxi.ui.activity.PerformanceOrderActivity
import com.elvavia.taxi.ui.activity.chat.ChatActivity
import com.elvavia.taxi.ui.activity.login.LoginActivity
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.messaging.FirebaseMessagingStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class RideTest : AppRun() {

    private val orders = UniversalServices.createRetrofitService(OrderService::class.java)

    /** Orders a standard car from the centre to the railway station through the app's own calls, as the order screen does. */
    private fun order(): String {
        val service = TaxiServicePreference.getTaxiService()!!.id
        val from = Point("Khreshchatyk 1", 50.4501, 30.5234)
        val to = Point("Central Railway Station", 50.4407, 30.489)
        val fare = UniversalServices.createEstimateService()
            .getPriceOrder(OrderEstimateRequest(service, listOf("kyiv-standard"), from, to)).blockingFirst().fares[0]
        val order = orders.createOrder(OrderCreateRequest(service, "kyiv-standard", fare.id!!, from, to, null,
            paymenMethod = null, overdraftAmount = 0)).blockingFirst().data
        UserSettingsPref.saveOrder(order)
        return order.id
    }

    /** A signed-in passenger opens the app, orders, and the app opens the car search as after its own order. */
    private fun orderInSearch(phone: String): String {
        returningUser(phone)
        launch()
        val id = order()
        OrderForegroundService.updateState(host.top())
        host.start(CarSearchActivity.newIntent(host.top(), id, true))
        return id
    }

    @Test
    fun searchShowsCabsTakesAHigherPriceAndAnotherPaymentAndIsCancelled() {
        val id = orderInSearch("0501500001")
        later(600)
        assertEquals(4, (field(view(R.id.mapOverlayView), "overlayCabs") as List<*>).size)
        tap(R.id.tvChangePriceCarSearch)
        tap(R.id.ibPlus)
        tap(R.id.btnAccept)
        assertEquals("105", text(R.id.tvPriceCarSearch))
        tap(R.id.flChangePaymentWay)
        assertTrue(host.top() is PaymentWayActivity)
        tap(R.id.btnCash)
        tap(R.id.bvThisTrip)
        assertEquals(host.top().getString(R.string.the_payment_method_has_been_changed_to_cash), text(R.id.tvPaymentWayChanged))
        tap(R.id.tvCancel)
        tap(R.id.bvConfirm)
        assertTrue(host.top() is MainOrderActivity)
        val cancelled = orders.checkOrder(id).blockingFirst().data
        assertEquals(listOf("canceled", 105.0, PaymentWay.CASH), listOf(backend.orderStatus(id), cancelled.fare.amount, cancelled.originalPaymentType))
    }

    @Test
    fun foundDriverDrivesTheRideToTheRating() {
        val id = orderInSearch("0501500002")
        val held = mutableListOf<Map<String, String>>()
        backend.setPushSink { _, data -> synchronized(held) { held += data } }
        backend.assignDriver(id, IVAN)
        until { text(R.id.tvDriverNameCarSearch) == "Ivan" && view(R.id.sivFoundDriverImageCarSearch).visibility == View.VISIBLE }
        deliverPushes()
        synchronized(held) { held.forEach { FirebaseMessagingStandIn.deliver(RuntimeEnvironment.getApplication(), it) } }
        host.settle()
        assertTrue(host.top() is PerformanceOrderActivity)
        assertEquals(listOf("Toyota Camry - white", "AA1010KA"), listOf(text(R.id.tvCarPerformanceOrder), text(R.id.tvNumberPerformanceOrder)))
        later(600)
        assertEquals(LatLng(50.448, 30.52), field(view(R.id.mapOverlayView), "carLatLng"))
        assertTrue((field(view(R.id.mapOverlayView), "polyline") as List<*>).size > 2)
        backend.arrive(id)
        host.settle()
        later(600)
        assertEquals(LatLng(50.4501, 30.5234), field(view(R.id.mapOverlayView), "carLatLng"))
        assertEquals(host.top().getString(R.string.free_wait), text(R.id.tvStatusPerformanceOrder))
        backend.freeWaitingEnds(id)
        host.settle()
        assertEquals(host.top().getString(R.string.its_paid_plain), text(R.id.tvStatusPerformanceOrder))
        tap(R.id.flShare)
        val shared = host.started.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shared, shared.matches(Regex("https://link\\.example/s/\\w+")))
        tap(R.id.tvCallDriverPerformanceOrder)
        assertEquals("tel:+380501110101", host.started.last().dataString)
        tap(R.id.tvCancel)
        tap(R.id.flChangeCar)
        later(1000)
        assertTrue(host.top() is CarSearchActivity)
        backend.assignDriver(id, PETRO)
        until { host.top() is PerformanceOrderActivity }
        tap(R.id.tvCallDriverPerformanceOrder)
        assertEquals("sms:+380501110103", host.started.last().dataString)
        backend.start(id)
        host.settle()
        assertEquals(host.top().getString(R.string.arrival_time_text), text(R.id.tvStatusPerformanceOrder))
        backend.finish(id)
        until { host.top() is EvaluateRideAndCancelActivity }
        // The ride screen hands over to the rating screen: the main screen below doesn't open a second one for the ride.
        val ratings = { host.started.count { it.component?.className == EvaluateRideAndCancelActivity::class.java.name } }
        assertEquals(1, ratings())
        row(R.id.rvStars, 1).findViewById<View>(R.id.ivStar).performClick()
        host.settle()
        row(R.id.rvReasons, 0).performClick()
        tap(R.id.btnRate)
        until { host.top() is MainOrderActivity }
        assertEquals("2", backend.review(id)!![0])
        assertEquals(1, ratings())
    }

    @Test
    fun sharedLinkShowsTheRideToAFriend() {
        returningUser("0501500003")
        val id = order()
        backend.assignDriver(id, IVAN)
        val code = orders.getSharedLink(id).blockingFirst().data.url!!.substringAfterLast('/')
        returningUser("0501500004")
        launch()
        launch("https://link.example/s/$code")
        until { host.top() is PerformanceOrderActivity && text(R.id.tvDriverNamePerformanceOrder) == "Ivan" }
        backend.moveDriver(id, 50.4490, 30.5220)
        until { field(view(R.id.mapOverlayView), "carLatLng") == LatLng(50.449, 30.522) }
        backend.start(id)
        until { text(R.id.tvStatusPerformanceOrder) == host.top().getString(R.string.arrival_time_text) }
        backend.finish(id)
        until { host.top() is MainOrderActivity }
    }

    @Test
    fun failedLinkWithoutAPhoneAsksToLogIn() {
        assertTrue(launch("https://link.example/s/nothing") is LoginActivity)
    }

    @Test
    fun chatWithTheDriver() {
        val id = orderInSearch("0501500005")
        backend.assignDriver(id, IVAN)
        until { host.top() is PerformanceOrderActivity }
        tap(R.id.tvChatPerformanceOrder)
        assertTrue(host.top() is ChatActivity)
        val message = view(R.id.etMessage) as EditText
        for (text in listOf("Hello", "I am at the entrance")) {
            message.setText(text)
            tap(R.id.ivSend)
        }
        tap(R.id.ivSend)
        assertFalse(view(R.id.ivSend).isClickable)
        until { backend.passengerChatMessages(id) == listOf("Hello", "I am at the entrance") }
        backend.driverSendsChatMessage(id, "On my way")
        backend.driverSendsChatMessage(id, "Two minutes")
        backend.driverReadsChat(id)
        backend.driverTyping(id, true)
        until { rows().let { it.first() == "typing" && it.containsAll(listOf("driver Two minutes", "driver On my way", "me read I am at the entrance", "me read Hello")) } }
        val network = shadowOf(host.top().getSystemService(ConnectivityManager::class.java))
        val online = host.top().getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        network.setActiveNetworkInfo(null)
        backend.dropSockets()
        message.setText("Are you there?")
        tap(R.id.ivSend)
        until { rows().first() == "unsent Are you there?" }
        network.setActiveNetworkInfo(online)
        later(10_000)
        until { backend.passengerChatMessages(id) == listOf("Hello", "I am at the entrance", "Are you there?") }
        until { "me sent Are you there?" in rows() }
        // Back from the chat comes to the ride screen below it, which hands the ended ride to its rating.
        host.top().onBackPressed()
        host.settle()
        assertTrue(host.top() is PerformanceOrderActivity)
        backend.arrive(id)
        backend.start(id)
        backend.finish(id)
        until { host.top() is EvaluateRideAndCancelActivity }
    }

    /** The chat as the list shows it, newest first: who, read mark and text of each row. */
    private fun rows(): List<String> {
        val list = view(R.id.rvChat) as RecyclerView
        val adapter = list.adapter!!
        return (0 until adapter.itemCount).map { i ->
            val row = adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView
            val seen = row.findViewById<ImageView?>(R.id.ivSeen)?.let { if (shadowOf(it.drawable).createdFromResId == R.drawable.ic_seen_message) "read " else "sent " }
            listOf("", "me ", "driver ", "typing", "unsent ")[adapter.getItemViewType(i)] + (seen ?: "") +
                (row.findViewById<TextView?>(R.id.tvMessage)?.text ?: "")
        }
    }

    private fun view(id: Int): View = host.top().findViewById(id)

    /** Row [position] of the list, laid out in full as when scrolled through. */
    private fun row(id: Int, position: Int): View = (view(id) as RecyclerView).run {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        layout(0, 0, 1080, measuredHeight)
        findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(id: Int): String = when (val v = view(id)) {
        is TextSwitcher -> (v.currentView as TextView).text.toString()
        else -> (v as TextView).text.toString()
    }

    /** A finger on the view: a tap reaches only what is clickable and enabled; a ButtonView takes it on its inner button. */
    private fun tap(id: Int) {
        val v = view(id).let { it.findViewById<View>(R.id.flButton) ?: it }
        if (v.isClickable && v.isEnabled) v.performClick()
        host.settle()
    }

    /** Time passes on the device clock. */
    private fun later(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        host.settle()
    }

    private fun until(condition: () -> Boolean) {
        val end = System.nanoTime() + 20_000_000_000
        while (!condition()) {
            check(System.nanoTime() < end) { "timed out:\n" + host.describe() }
            host.settle()
        }
    }

    private fun field(o: Any, name: String): Any? = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)

    private companion object {
        const val IVAN = "d0c1a8e2-0000-4000-8000-000000000101"
        const val PETRO = "d0c1a8e2-0000-4000-8000-000000000103"
    }
}
