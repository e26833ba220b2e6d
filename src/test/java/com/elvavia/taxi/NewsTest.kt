/*
 * Checks the news list, notification pushes, the support and about entries, and the order
 * notifications the app posts while it is in the background. Orders are created straight through
 * the retrofit clients and saved to the user settings, and the backend then moves them on. After
 * each step the test waits for the backend, settles the host and reads the posted notifications
 * through Robolectric's shadows. Foreground and background are switched by giving the activity
 * manager a process list with the app's importance set, and a tap on a notification or action is
 * played by starting its saved intent on the host.
 */
package com.elvavia.taxi

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.model.order.OrderCreateRequest
import com.elvavia.taxi.model.order.OrderEstimateRequest
import com.elvavia.taxi.model.order.Point
import com.elvavia.taxi.service.OrderForegroundService
import com.elvavia.taxi.ui.activity.CarSearchActivity
import com.elvavia.taxi.ui.activity.InformationAppActivity
import com.elvavia.taxi.ui.activity.MainOrderActivity
import com.elvavia.taxi.ui.activity.NewsActivity
import com.elvavia.taxi.ui.activity.NotificationActivity
import com.elvavia.taxi.ui.activity.PassengerNotificationActivity
import com.elvavia.taxi.ui.activity.PerformanceOrderActivity
import com.elvavia.taxi.ui.activity.SplashActivity
import com.elvavia.taxi.ui.activity.chat.ChatActivity
import com.elvavia.taxi.util.UserSettingsPref
import com.google.firebase.messaging.FirebaseMessagingStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class NewsTest : AppRun() {

    private fun click(id: Int) {
        // Fails with the host's description when the top activity has no such view.
        val view = host.top().findViewById<View>(id) ?: throw AssertionError(host.describe())
        view.performClick()
        host.settle()
    }

    /**
     * Walks the view tree depth first: every TextView, buttons and edit fields included, gives its
     * text, and any other leaf gives none.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun newsListsTheNotificationsAndOpensOne() {
        returningUser("0502220001")
        backend.publishNotification(1, "Bridge closed", "Take the ring road", "Works until May", false)
        launch()
        openDrawer()
        click(R.id.llNews)
        val news = host.top()
        assertTrue(news is NewsActivity)
        val list = news.findViewById<RecyclerView>(R.id.rvNotification)
        // At least one row, the notification just published among them.
        assertTrue(list.adapter!!.itemCount >= 1)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = host.settle()
        assertTrue(opened is NotificationActivity)
        // The opened notification must show some non-empty text.
        assertTrue(texts(opened.window.decorView).any { it.isNotEmpty() })
    }

    @Test
    fun pushWithANotificationIdOpensTheAppAtThatNotification() {
        returningUser("0502220002")
        launch()
        // Published after the launch with true, it is pushed and posted as a notification.
        val id = backend.publishNotification(1, "New tariff", "Comfort is cheaper", "All week", true)
        backend.awaitIdle()
        host.settle()
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val posted = shadowOf(manager).allNotifications.single()
        // The saved intent of the notification's pending intent is what a tap would start.
        val tap: Intent = shadowOf(posted.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, tap.component!!.className)
        // The intent carries the id that publishNotification returned.
        assertEquals(id, tap.getStringExtra("notificationID"))
        host.start(tap)
        assertTrue(host.top() is PassengerNotificationActivity)
    }

    @Test
    fun supportWritesAnEmailAndAboutOpensItsEntries() {
        returningUser("0502220003")
        assertTrue(launch() is MainOrderActivity)
        openDrawer()
        click(R.id.llSupport)
        host.top().findViewById<View>(R.id.bvLetter).findViewById<View>(R.id.flButton).performClick()
        host.settle()
        // The email goes through a chooser that wraps an ACTION_SEND intent.
        val chooser = host.started.last { it.action == Intent.ACTION_CHOOSER }
        assertEquals(Intent.ACTION_SEND, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        openDrawer()
        click(R.id.llAboutApp)
        val entries = host.top().findViewById<RecyclerView>(R.id.recyclerview2)
        // About has exactly two entries, and the first opens the information screen.
        assertEquals(2, entries.adapter!!.itemCount)
        entries.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(host.settle() is InformationAppActivity)
    }

    @Test
    fun pushesInTheBackgroundShowTheOrderAndChatAndKeepBonusAndTokenUpToDate() {
        returningUser("0502220004")
        launch()
        val app = RuntimeEnvironment.getApplication()
        val orders = UniversalServices.createRetrofitService(OrderService::class.java)
        val from = Point("Khreshchatyk 1", 50.4501, 30.5234)
        val to = Point("Central Railway Station", 50.4407, 30.489)
        val fare = UniversalServices.createEstimateService()
            .getPriceOrder(OrderEstimateRequest(1, listOf("kyiv-standard"), from, to)).blockingFirst().fares[0]
        // The order is saved to the user settings as well as created on the backend.
        val id = orders.createOrder(OrderCreateRequest(1, "kyiv-standard", fare.id!!, from, to, null,
            paymenMethod = null, overdraftAmount = 0)).blockingFirst().data.also { UserSettingsPref.saveOrder(it) }.id
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Waits for the backend and settles, then returns the order notification tagged
        // "OrderNotification" under the hash of the id, or null if none is posted.
        val pushed = { backend.awaitIdle(); host.settle(); manager.getNotification("OrderNotification", id.hashCode()) }
        // In the foreground the screens show the order and the chat.
        backend.assignDriver(id, IVAN)
        backend.driverSendsChatMessage(id, "Hello")
        // While the app is in the foreground, neither the order notification nor the chat
        // notification appears; the chat one is posted untagged under the same hash.
        assertNull(pushed())
        assertNull(manager.getNotification(id.hashCode()))
        // Sets a single process for the app, with cached importance when away and foreground
        // importance otherwise.
        val background = { away: Boolean -> shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(RunningAppProcessInfo(app.packageName, 1, null)
            .apply { importance = if (away) RunningAppProcessInfo.IMPORTANCE_CACHED else RunningAppProcessInfo.IMPORTANCE_FOREGROUND })) }
        // The user leaves the app.
        background(true)
        backend.arrive(id)
        val arrived = pushed()!!
        // Arrival posts the "cab has come" title with chat and call actions, in that order.
        assertEquals(listOf(app.getString(R.string.cab_has_come), app.getString(R.string.chat), app.getString(R.string.call_text)),
            listOf(shadowOf(arrived).contentTitle) + arrived.actions.map { it.title })
        // Tapping the notification itself opens the main screen with this order's id.
        assertEquals(id, shadowOf(arrived.contentIntent).savedIntent.getStringExtra(MainOrderActivity.EXTRA_ORDER_ID))
        assertEquals(ChatActivity::class.java.name, shadowOf(arrived.actions[0].actionIntent).savedIntent.component!!.className)
        // The call action dials the driver's number.
        host.start(shadowOf(arrived.actions[1].actionIntent).savedIntent)
        assertEquals("tel:+380501110101", host.started.last().dataString)
        backend.driverSendsChatMessage(id, "I am at the entrance")
        pushed()
        // A chat message that arrives while the app is away is posted untagged under the hash of
        // the order id; it shows its text and opens the chat.
        val chat = manager.getNotification(id.hashCode())
        assertEquals("I am at the entrance", shadowOf(chat).contentText)
        assertEquals(ChatActivity::class.java.name, shadowOf(chat.contentIntent).savedIntent.component!!.className)
        // Another car: a deaf driver gets an SMS button.
        orders.changeDriver(id).blockingAwait()
        // Asking for another driver switches the notification to the searching title.
        assertEquals(app.getString(R.string.we_select_drivers), shadowOf(pushed()).contentTitle)
        backend.assignDriver(id, PETRO)
        // With PETRO, the second action sends an SMS instead of calling.
        val sms = pushed()!!.actions[1]
        assertEquals(app.getString(R.string.send_sms), sms.title)
        host.start(shadowOf(sms.actionIntent).savedIntent)
        assertEquals("sms:+380501110103", host.started.last().dataString)
        backend.start(id)
        backend.finish(id)
        // Once the ride is finished, the order notification is gone. The bonus check below expects
        // 2 % of the fare rounded to hundredths, e.g. an amount of 95 gives round(190) / 100 =
        // 1.9.
        assertNull(pushed())
        // The ride earns its tariff's 2 % as bonus.
        assertEquals(Math.round(fare.amount * 2) / 100f, UserSettingsPref.getBonus(), 0.001f)
        // Ordering again, the user leaves the app while the car is searched: the search hands over to the ride screen in
        // the background, and the notification of the car on its way stays.
        background(false)
        val next = UniversalServices.createEstimateService()
            .getPriceOrder(OrderEstimateRequest(1, listOf("kyiv-standard"), from, to)).blockingFirst().fares[0]
        val again = orders.createOrder(OrderCreateRequest(1, "kyiv-standard", next.id!!, from, to, null,
            paymenMethod = null, overdraftAmount = 0)).blockingFirst().data.also { UserSettingsPref.saveOrder(it) }.id
        // The foreground service is given the current state before the car search opens.
        OrderForegroundService.updateState(host.top())
        // The car search opens for the new order while the app is in the foreground; the user
        // leaves right after.
        host.start(CarSearchActivity.newIntent(host.top(), again, true))
        background(true)
        backend.assignDriver(again, IVAN)
        backend.awaitIdle()
        host.settle()
        // Assignment moves the search on to the ride screen even in the background, and the
        // notification reads "driver on the way".
        assertTrue(host.top() is PerformanceOrderActivity)
        assertEquals(app.getString(R.string.driver_on_the_way), manager.getNotification("OrderNotification", again.hashCode())?.let { shadowOf(it).contentTitle })
        // After the token changes, a published notification goes to the new token only.
        FirebaseMessagingStandIn.newToken(app, "rotated-token")
        host.settle()
        val pushedTo = mutableListOf<String>()
        backend.setPushSink { token, _ -> synchronized(pushedTo) { pushedTo += token } }
        backend.publishNotification(1, "Rain", "Cars are busy", "All evening", true)
        backend.awaitIdle()
        assertEquals(listOf("rotated-token"), pushedTo)
    }

    private companion object {
        /**
         * Driver ids passed to assignDriver: IVAN's notification offers chat and call, and PETRO's
         * second action is SMS.
         */
        const val IVAN = "d0c1a8e2-0000-4000-8000-000000000101"
        const val PETRO = "d0c1a8e2-0000-4000-8000-000000000103"
    }
}
