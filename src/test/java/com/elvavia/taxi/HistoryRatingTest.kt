/*
 * Runs the rating, tip, rate-the-app, history, repeat and complaint screens against a backend
 * whose card charges can be made to fail. Trips are placed straight through the app's retrofit
 * clients: an estimate first, then the create request. The backend then drives them to their end,
 * before or after the app is launched. The UI is worked through small helpers that click, type and
 * wait; each wait settles the host up to twenty times and then fails with the host's description.
 * Lists are measured to full height before rows are read, so every adapter position has a view
 * holder.
 */
package com.elvavia.taxi

import android.app.NotificationManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.model.order.OrderCreateRequest
import com.elvavia.taxi.model.order.OrderEstimateRequest
import com.elvavia.taxi.model.order.Point
import com.elvavia.taxi.model.payment.PaymentRequest
import com.elvavia.taxi.ui.activity.ComplaintActivity
import com.elvavia.taxi.ui.activity.EvaluateRideAndCancelActivity
import com.elvavia.taxi.ui.activity.HistoryRecentRideActivity
import com.elvavia.taxi.ui.activity.InfoPerformanceOrderActivity
import com.elvavia.taxi.ui.activity.MainOrderActivity
import com.elvavia.taxi.ui.activity.RateAppActivity
import com.elvavia.taxi.ui.customview.mapaddress.AbstractMapAddressView
import com.elvavia.taxi.ui.customview.mapoverlay.MapOverlayView
import com.elvavia.taxi.util.UserSettingsPref
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend

class HistoryRatingTest : AppRun() {

    /** The billing service: it pays every charge but the ones a test has it decline. */
    class Billing : Backend() {
        /**
         * Count of charges still to decline; volatile so that a value set by the test is seen
         * wherever the backend handles the charge.
         */
        @Volatile var declines = 0
        /**
         * A charge is paid only once the count has run out. With declines = 1 the first charge
         * tests 1 <= 0 and is declined, leaving 0; the next tests 0 <= 0 and is paid.
         */
        override fun chargeCard(passengerId: String?, paymentMethodId: String?, amount: Double, purpose: String?) = declines-- <= 0
    }

    /**
     * The run builds its backend from this constructor, which the casts to Billing in the tests
     * rely on.
     */
    init { newBackend = ::Billing }

    /**
     * Built lazily, on its first use inside a test.
     */
    private val orders by lazy { UniversalServices.createRetrofitService(OrderService::class.java) }

    private val khreshchatyk = Point("Khreshchatyk", 50.4455, 30.5223, "12-101-5")

    /** An order from the station to Khreshchatyk 5 (or to [to]), placed over the app's own clients as the order screen places it. */
    private fun order(payment: String = "cash", methodId: String? = null, to: Point = khreshchatyk): String {
        // The fare comes from an estimate for the same route, and the create request must carry
        // the id of its first fare. The result is the new order's id.
        val from = Point("Vokzalna", 50.4407, 30.489, "12-p1")
        val fare = UniversalServices.createEstimateService()
            .getPriceOrder(OrderEstimateRequest(1, listOf("kyiv-standard"), from, to)).blockingFirst().fares[0]
        return orders.createOrder(OrderCreateRequest(1, "kyiv-standard", fare.id!!, from, to, null,
            string = payment, paymenMethod = methodId, overdraftAmount = 0)).blockingFirst().data.id
    }

    /** A completed ride: the stand-in's driver takes the order and drives it to its end. */
    private fun ride(payment: String = "cash", methodId: String? = null, to: Point = khreshchatyk) = order(payment, methodId, to).also {
        // The order moves through assignment, arrival, start and finish in that order. The backend
        // is then waited on, so its pushes and state are done before the caller goes on.
        backend.assignDriver(it); backend.arrive(it); backend.start(it); backend.finish(it)
        backend.awaitIdle()
    }

    /** A card added on the stand-in's card page, as the payment screen's web view sends it. */
    private fun card(): String {
        // The backend answers with a card page URL and the payment method id the card will have.
        val added = UniversalServices.createPaymentService().addPayment(PaymentRequest("card", "")).blockingFirst()
        val form = FormBody.Builder().add("number", "4111111111111111").add("expiry", "12/30").build()
        // Posting the card form to that page registers the card. Redirects are not followed, so
        // only this one request is made, and its response is closed unread.
        OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url(added.url).post(form).build()).execute().close()
        return added.paymentMethodId
    }

    /**
     * Checks up to twenty times with a settle in between. For example, a condition that turns true
     * after three settles returns at once, and one that never turns true fails with the host's
     * description appended.
     */
    private fun until(what: String, cond: () -> Boolean) {
        repeat(20) { if (cond()) return; host.settle() }
        assertTrue(what + "\n" + host.describe(), cond())
    }

    /**
     * Looks in the current screen first and falls back to the top activity.
     */
    private fun <T : View> view(id: Int): T = host.screen().findViewById(id) ?: host.top().findViewById(id)

    /** The view, or a ButtonView's inner button, which takes its clicks and state. */
    private fun button(id: Int): View = view<View>(id).let { it.findViewById(R.id.flButton) ?: it }

    private fun click(id: Int) {
        button(id).performClick()
        host.settle()
    }

    private fun type(id: Int, text: String) {
        view<EditText>(id).setText(text)
        host.settle()
    }

    private fun text(id: Int) = view<TextView>(id).text.toString()

    private fun string(id: Int) = host.top().getString(id)

    /** The list laid out in full, as when scrolled through. */
    private fun list(id: Int): RecyclerView = view<RecyclerView>(id).apply {
        // An exact width and an unspecified height let the list size itself to all its rows.
        // Laying it out at that height binds a holder for every position.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        layout(0, 0, 1080, measuredHeight)
    }

    /**
     * The double bang fails when no holder exists, e.g. for a position past the end.
     */
    private fun row(id: Int, position: Int): View = list(id).findViewHolderForAdapterPosition(position)!!.itemView

    private fun star(stars: Int) {
        // Stars are counted from one and rows from zero: star(3) clicks the row at position 2.
        row(R.id.rvStars, stars - 1).findViewById<View>(R.id.ivStar).performClick()
        host.settle()
    }

    /** The rating screen that a trip's review push opens: on the main screen's next start, or from its notification. */
    private fun rating(tapNotification: Boolean = false) {
        host.settle()
        // Only when the rating screen is not already on top, reads the notification posted under
        // id 105 and sends its content intent, as a tap would.
        if (tapNotification && host.top() !is EvaluateRideAndCancelActivity) {
            val notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
            shadowOf(notifications).getNotification(105).contentIntent.send()
        }
        until("rating screen") { host.top() is EvaluateRideAndCancelActivity }
    }

    /** The app started after the trips, their rating screen closed. */
    private fun open() {
        // Launching shows the pending rating first; it is closed with back before the test waits
        // for the main screen.
        launch()
        rating()
        host.top().onBackPressed()
        until("main screen") { host.top() is MainOrderActivity }
    }

    private fun openHistory() {
        openDrawer()
        click(R.id.llHistory)
        // Waits until the list has at least one row, as well as for the history screen to be on
        // top.
        until("history") { host.top() is HistoryRecentRideActivity && shownTrips() > 0 }
    }

    /** A gesture on the view: each step an action at a height. */
    private fun touch(view: View, vararg steps: Pair<Int, Float>) {
        // Every event shares one down time, one event time and the x of 10, so only the action and
        // the height vary.
        val now = SystemClock.uptimeMillis()
        for ((action, y) in steps) view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10f, y, 0))
        host.settle()
    }

    private fun shownTrips() = list(R.id.recyclerHistoryRecentRide).adapter!!.itemCount

    /** Whether the trip's options sheet offers the option; if so it is chosen, else the sheet is closed. */
    private fun offers(position: Int, text: Int): Boolean {
        // Down and up at the same height make a tap on the row's swipe layout, which opens its
        // options sheet.
        touch(row(R.id.recyclerHistoryRecentRide, position).findViewById(R.id.swipeLayout), ACTION_DOWN to 1f, ACTION_UP to 1f)
        val options = list(R.id.rvOptions)
        // Compares only laid-out children, matching their text against the string resource; the
        // list was measured in full just above.
        val option = (0 until options.childCount).map(options::getChildAt)
            .firstOrNull { it.findViewById<TextView>(R.id.tvText).text == string(text) }
        // Back closes the sheet when no option matches, so the history is on top again either way.
        if (option == null) host.top().onBackPressed() else option.findViewById<View>(R.id.llRoot).performClick()
        host.settle()
        return option != null
    }

    private fun option(position: Int, text: Int) = assertTrue(offers(position, text))

    /** The pickup and the destination that the main screen's map shows. */
    private fun route() = listOf("startAddressView", "endAddressView").map { name ->
        val label = MapOverlayView::class.java.getDeclaredField(name).apply { isAccessible = true }.get(view(R.id.mapOverlayView)) as AbstractMapAddressView
        // The label is read by reflection from the overlay's private field of that name; the list
        // holds the address texts, pickup first and destination second.
        label.findViewById<TextView>(R.id.tvAddress).text.toString()
    }

    /**
     * The id of the order that the top activity, the rating screen, was started for.
     */
    private fun rated() = (host.top().intent.getSerializableExtra("extra_order_complete_object") as Order).id

    @Test
    fun tripsAreRatedWithStarsAReasonAndAComment() {
        returningUser("0501600001")
        // Two unrated trips; the launch shows the rating for one of them, which is recorded as the
        // first.
        val trips = listOf(ride(), ride())
        launch()
        rating()
        val first = rated()
        star(3)
        // Three stars bring up five reasons, and Rate stays disabled until one is picked.
        assertEquals(5, list(R.id.rvReasons).adapter!!.itemCount)
        assertFalse(button(R.id.btnRate).isEnabled)
        // The fifth reason, at position 4, opens the comment field.
        row(R.id.rvReasons, 4).performClick()
        host.settle()
        assertEquals(View.VISIBLE, view<View>(R.id.commentView).visibility)
        type(R.id.etComment, "Took a long way round")
        click(R.id.btnSave)
        click(R.id.btnRate)
        until("main screen") { host.top() is MainOrderActivity }
        // The backend records the stars, the code of the chosen reason and the comment.
        assertEquals(listOf("3", "r5", "Took a long way round"), backend.review(first))
        openHistory()
        // any stops at the first row whose sheet offers rating and chooses it there; only the trip
        // not yet rated should offer it.
        assertTrue((0..1).any { offers(it, R.string.text_evaluate_ride) })
        val second = rated()
        // The trip rated second must be the other of the two placed.
        assertEquals(trips.first { it != first }, second)
        star(2)
        row(R.id.rvReasons, 0).performClick()
        click(R.id.btnRate)
        until("history again") { host.top() is HistoryRecentRideActivity }
        assertEquals("2", backend.review(second)!![0])
    }

    @Test
    fun aZeroRatingIsNotSentAndATipComesBackByPush() {
        returningUser("0501600002")
        // The card is added before the launch, and the ride is paid with it.
        val card = card()
        launch()
        val id = ride("card", card)
        rating(tapNotification = true)
        // Tapping the fifth star twice clears the rating again; zero stars disables Rate.
        star(5)
        assertTrue(button(R.id.btnRate).isEnabled)
        star(5)
        assertFalse(button(R.id.btnRate).isEnabled)
        // A tip of 4 is under the minimum and shows the error with 5 in it.
        type(R.id.etTips, "4")
        assertEquals(String.format(string(R.string.min_tip_error), "5"), text(R.id.tvError))
        assertFalse(button(R.id.btnRate).isEnabled)
        type(R.id.etTips, "20")
        (backend as Billing).declines = 1
        // The first charge of the tip is declined, and the retry below is paid.
        click(R.id.btnRate)
        until("tip declined") { text(R.id.tvStatus) == string(R.string.operation_failed) }
        assertTrue(button(R.id.bvStatusButton).isShown)
        click(R.id.bvStatusButton) // try again
        // Trying again clears the tip field.
        assertEquals("", text(R.id.etTips))
        type(R.id.etTips, "20")
        click(R.id.btnRate)
        until("tip paid") { text(R.id.tvStatus) == string(R.string.successful_operation) }
        // Only the tip was paid: with zero stars, no review was sent.
        assertNull(backend.review(id))
    }

    @Test
    fun aHighRatingOpensRateAppWhichHandsOnToTheReview() {
        returningUser("0501600003")
        val card = card()
        ride()
        launch()
        rating()
        star(5)
        click(R.id.btnRate)
        until("rate the app") { host.top() is RateAppActivity }
        // Skipping resets the rate-trip count to zero.
        click(R.id.bvSkip)
        assertEquals(0, UserSettingsPref.rateTripCount)
        until("main screen") { host.top() is MainOrderActivity }
        // A second five-star rating, this time reached from the notification of a card ride.
        ride("card", card)
        rating(tapNotification = true)
        star(5)
        click(R.id.btnRate)
        until("rate the app") { host.top() is RateAppActivity }
        val rateApp = host.top()
        click(R.id.bvRate)
        // Rating hands off to the review, finishes the screen, and the app stops offering itself
        // for rating.
        assertTrue(rateApp.isFinishing)
        assertFalse(UserSettingsPref.showRateApp)
    }

    @Test
    fun historyShowsTranslatedTripsTheirReceiptTheReturnRideAndHides() {
        returningUser("0501600004")
        // The airport trip is placed first, so it is listed after the later Khreshchatyk trip.
        ride(to = Point("Boryspil", 50.345, 30.8947, "12-p2"))
        Thread.sleep(1100) // the stand-in's creation times are in seconds: the history lists the rides in their order
        ride()
        open()
        openHistory()
        // The history must show "Central Railway Station" and "Khreshchatyk 5" for the points sent
        // as "Vokzalna" and "Khreshchatyk".
        assertTrue(host.describe().run { contains("Central Railway Station") && contains("Khreshchatyk 5") })
        option(0, R.string.text_detail_info)
        assertTrue(host.top() is InfoPerformanceOrderActivity)
        // The first row is the later trip, and its receipt shows a cash price of 95.
        assertEquals("95", text(R.id.tvCashPrice))
        host.top().onBackPressed()
        host.settle()
        option(0, R.string.text_repeat_back_ride)
        until("main screen with the route back") { host.top() is MainOrderActivity && view<View>(R.id.tariffView).visibility == View.VISIBLE }
        // The return ride reverses the first row's route: from Khreshchatyk 5 to the station.
        until("the route back on the map") { route() == listOf("Khreshchatyk 5", "Central Railway Station") }
        // the drawer's button shows again once the route is left
        click(R.id.flLeaveOrder)
        openHistory()
        val shown = shownTrips()
        row(R.id.recyclerHistoryRecentRide, 0).findViewById<View>(R.id.flRemoveLayout).performClick()
        host.settle()
        // Deleting the first row removes it from the list and from the server's history, which
        // then returns a single trip.
        assertEquals(shown - 1, shownTrips())
        assertEquals(1, orders.getHistoryRide(1, 1).blockingFirst().data.size)
        // the other trip, now first, is repeated: the order screen takes its route
        option(0, R.string.text_repeat_ride)
        until("main screen with the repeated route") { host.top() is MainOrderActivity && route() == listOf("Central Railway Station", "Boryspil Airport") }
    }

    @Test
    fun historyLoadsItsNextPageOnAPullAtTheBottom() {
        returningUser("0501600008")
        // Eleven trips; the pull below must add rows beyond those shown first.
        repeat(11) { ride() }
        open()
        openHistory()
        val firstPage = shownTrips()
        // Down at 400, then moves to 300 and 200 and up at 200: the finger goes upward, a pull at
        // the list's bottom.
        touch(view(R.id.swipeRefreshLayoutBottomHistoryRecentRide), ACTION_DOWN to 400f, ACTION_MOVE to 300f, ACTION_MOVE to 200f, ACTION_UP to 200f)
        until("next page") { shownTrips() > firstPage }
    }

    @Test
    fun repeatingIsRefusedWhileADebtAndAnActiveOrderExist() {
        returningUser("0501600005")
        val card = card()
        (backend as Billing).declines = 1
        // The card ride's charge is declined, which leaves a debt, and order() leaves an active
        // order beside it.
        ride("card", card)
        order()
        launch()
        until("debt and active order") { UserSettingsPref.overdraftAmount > 0 && UserSettingsPref.getOrders().isNotEmpty() }
        // Up to four presses of back clear whatever screens the launch opened over the main
        // screen.
        repeat(4) { if (host.top() !is MainOrderActivity) { host.top().onBackPressed(); host.settle() } }
        openHistory()
        option(0, R.string.text_repeat_ride)
        // Repeating is refused with a toast, and the history stays on top.
        assertEquals(string(R.string.one_order_only_message), ShadowToast.getTextOfLatestToast())
        assertTrue(host.top() is HistoryRecentRideActivity)
    }

    @Test
    fun aRouteComplaintIsSentForATrip() {
        returningUser("0501600006")
        ride(); ride()
        open()
        openHistory()
        for (position in 0..1) {
            option(position, R.string.complaint_about_the_route)
            assertTrue(host.top() is ComplaintActivity)
            // Send stays disabled until a comment is typed.
            assertFalse(button(R.id.bvSend).isEnabled)
            type(R.id.etComment, "Drove past the turn")
            click(R.id.bvSend)
            click(R.id.bvClose)
            until("history again") { host.top() is HistoryRecentRideActivity }
        }
        // One complaint is kept for each trip.
        assertEquals(2, UserSettingsPref.sentComplaints.size)
    }

    @Test
    fun theStandInsComplaintCodesShowTheirMessages() {
        returningUser("0501600007")
        // An order cancelled while its car was being searched, so it never became a trip.
        val canceled = order().also { orders.setCancelSearchOrder(it, null).blockingAwait() }
        val trips = List(4) { ride() }
        open()
        // Opens the complaint screen for the id and sends a comment. It returns the message shown
        // for a refusal, "sent" when only the close button appears, and null when neither is
        // found.
        fun complain(id: String): String? {
            host.start(ComplaintActivity.newIntent(RuntimeEnvironment.getApplication(), id))
            type(R.id.etComment, "Drove past the turn")
            click(R.id.bvSend)
            return host.screen().findViewById<TextView>(R.id.tvDescription)?.text?.toString()
                ?: host.screen().findViewById<View>(R.id.bvClose)?.let { "sent" }
        }
        assertEquals(string(R.string.route_complaint_not_available_now), complain(canceled))
        // The first three trips are accepted.
        assertEquals(listOf("sent", "sent", "sent"), trips.take(3).map(::complain))
        // A second complaint on the same trip is refused, and a complaint on a fourth trip is
        // refused as over the count.
        assertEquals(string(R.string.route_complaint_already_exists), complain(trips[0]))
        assertEquals(string(R.string.max_complaint_count_has_been_created), complain(trips[3]))
    }
}
