package com.elvavia.taxi

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.MotionEvent
import android.view.View
import com.elvavia.taxi.ui.customview.ButtonView
import com.elvavia.taxi.ui.customview.customswipelayout.ClickableSwipeLayout
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.model.order.OrderCreateRequest
import com.elvavia.taxi.model.order.OrderEstimateRequest
import com.elvavia.taxi.model.order.Point
import com.elvavia.taxi.ui.activity.MainOrderActivity
import com.elvavia.taxi.ui.activity.PaymentWayActivity
import com.elvavia.taxi.util.UserSettingsPref
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend

class PaymentTest : AppRun() {

    /** The billing service: it pays every card charge but the ones a test has it decline. */
    class Billing : Backend() {
        @Volatile var declines = 0
        override fun chargeCard(passengerId: String?, paymentMethodId: String?, amount: Double, purpose: String?) = declines-- <= 0
    }

    init { newBackend = ::Billing }

    private fun until(cond: () -> Boolean) {
        repeat(10) { if (cond()) return; host.settle() }
        check(cond()) { host.describe() }
    }

    private fun click(id: Int, root: View = host.top().window.decorView) = tap(root.findViewById(id))

    /** A finger's tap: the app's buttons take it on their inner view, once a second at most; swipe rows on touch. */
    private fun tap(v: View) {
        when (v) {
            is ButtonView -> { pass(1000); v.findViewById<View>(R.id.flButton).performClick() }
            is ClickableSwipeLayout -> for (a in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
                v.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 1f, 1f, 0))
            else -> v.performClick()
        }
        host.settle()
    }

    private fun confirm() {
        val d = ShadowDialog.getLatestDialog()
        println("DIALOG ${d?.javaClass} showing=${d?.isShowing}")
        (d as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.settle()
    }

    /** The WebView's part: the stand-in's card page loaded, its form sent, the redirect followed to the URL it ends at. */
    private fun addCard(number: String) {
        click(R.id.llAddCard)
        confirm()
        val web = host.top().findViewById<WebView>(R.id.webView)
        val url = shadowOf(web).lastLoadedUrl
        println("WEB url=$url")
        val http = OkHttpClient.Builder().followRedirects(false).build()
        val page = http.newCall(Request.Builder().url(url).build()).execute().body!!.string()
        val action = Regex("action=\"([^\"]+)\"").find(page)!!.groupValues[1]
        val form = FormBody.Builder().add("number", number).add("expiry", "12/30").build()
        val end = http.newCall(Request.Builder().url(url.toHttpUrl().resolve(action)!!).post(form).build()).execute().header("Location")!!
        println("WEB end=$end")
        @Suppress("DEPRECATION") shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, end)
        host.settle()
    }

    private fun String.toHttpUrl() = okhttp3.HttpUrl.Companion.run { this@toHttpUrl.toHttpUrl() }

    private fun cards() = host.top().findViewById<RecyclerView>(R.id.rvCards)

    private fun main() = (host.top() as MainOrderActivity).supportFragmentManager.findFragmentById(R.id.container_main)!!.requireView()

    private fun pass(ms: Long) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))
        host.settle()
    }

    /** A ride ordered by the app's own calls, as the main screen sends them, and driven to its end by the stand-in's driver. */
    private fun ride(): String {
        val from = Point("Maidan Nezalezhnosti", 50.4501, 30.5234)
        val to = Point("Khreshchatyk 22", 50.4478, 30.5215)
        val fare = UniversalServices.createEstimateService().getPriceOrder(OrderEstimateRequest(1, listOf("kyiv-standard"), from, to)).blockingFirst().fares[0]
        val orders = UniversalServices.createRetrofitService(OrderService::class.java)
        val id = orders.createOrder(OrderCreateRequest(1, "kyiv-standard", fare.id!!, from, to, "1", paymenMethod = null, overdraftAmount = 0)).blockingFirst().data.id
        backend.assignDriver(id); backend.arrive(id); backend.start(id); backend.finish(id)
        orders.evaluateRide(id, "", null, 5).blockingAwait()
        return id
    }

    @Test
    fun exploreSurcharge() {
        returningUser("0501700004")
        val order = ride()
        host.setLocation(50.4501, 30.5234)
        launch()
        until { host.top() is MainOrderActivity }
        click(R.id.llPaymentMethods)
        addCard("4111111111111111")
        println("S0 top=${host.top()} status=${backend.orderStatus(order)}")
        backend.requestSurcharge(order, "default", 50.0)
        host.settle()
        println("S1 top=${host.top()} started=${host.started.map { it.component?.shortClassName + " " + it.action }} ${host.describe()}")
        click(R.id.bvGoToPayment)
        click(R.id.bvPay)
        pass(2000)
        println("S2 top=${host.top()} ${host.describe()}")
        click(R.id.bvClose)
        println("S3 top=${host.top()}")
        (backend as Billing).declines = 1
        backend.requestSurcharge(order, "down_time", 30.0)
        host.settle()
        println("S4 top=${host.top()} ${host.describe()}")
        click(R.id.bvGoToPayment)
        click(R.id.bvPay)
        pass(2000)
        println("S5 top=${host.top()} ${host.describe()}")
        click(R.id.bvPayCash)
        println("S6 top=${host.top()} ${host.describe()}")
        println("S7 overdraft=" + UniversalServices.createRetrofitService(com.elvavia.taxi.api.retrofit.service.DebtService::class.java).getAllOverdrafts(1).blockingFirst().data)
    }

    private fun UniversalServicesCheck() = com.elvavia.taxi.api.retrofit.UniversalServices.createStartService().getPayments().blockingFirst()
}
