package com.elvavia.taxi

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvavia.taxi.ui.activity.InformationAppActivity
import com.elvavia.taxi.ui.activity.MainOrderActivity
import com.elvavia.taxi.ui.activity.NewsActivity
import com.elvavia.taxi.ui.activity.NotificationActivity
import com.elvavia.taxi.ui.activity.PassengerNotificationActivity
import com.elvavia.taxi.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class NewsTest : AppRun() {

    private fun click(id: Int) {
        val view = host.top().findViewById<View>(id) ?: throw AssertionError(host.describe())
        view.performClick()
        host.settle()
    }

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
        click(R.id.llNews)
        val news = host.top()
        assertTrue(news is NewsActivity)
        val list = news.findViewById<RecyclerView>(R.id.rvNotification)
        assertTrue(list.adapter!!.itemCount >= 1)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = host.settle()
        assertTrue(opened is NotificationActivity)
        assertTrue(texts(opened.window.decorView).any { it.isNotEmpty() })
    }

    @Test
    fun pushWithANotificationIdOpensTheAppAtThatNotification() {
        returningUser("0502220002")
        launch()
        val id = backend.publishNotification(1, "New tariff", "Comfort is cheaper", "All week", true)
        backend.awaitIdle()
        host.settle()
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val posted = shadowOf(manager).allNotifications.single()
        val tap: Intent = shadowOf(posted.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, tap.component!!.className)
        assertEquals(id, tap.getStringExtra("notificationID"))
        host.start(tap)
        assertTrue(host.top() is PassengerNotificationActivity)
    }

    @Test
    fun supportWritesAnEmailAndAboutOpensItsEntries() {
        returningUser("0502220003")
        assertTrue(launch() is MainOrderActivity)
        click(R.id.llSupport)
        host.top().findViewById<View>(R.id.bvLetter).findViewById<View>(R.id.flButton).performClick()
        host.settle()
        val chooser = host.started.last { it.action == Intent.ACTION_CHOOSER }
        assertEquals(Intent.ACTION_SEND, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        click(R.id.llAboutApp)
        val entries = host.top().findViewById<RecyclerView>(R.id.recyclerview2)
        assertEquals(2, entries.adapter!!.itemCount)
        entries.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(host.settle() is InformationAppActivity)
    }
}
