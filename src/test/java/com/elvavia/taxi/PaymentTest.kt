/*
 * Covers cards, debts and overdrafts, surcharges, promotion codes and phone payment against a
 * Backend subclass whose card charges can be made to fail. Helpers find views on the top
 * activity's window and tap them as a finger would, settling the host after each tap. route and
 * create drive the main screen to place an order. addCard and enterCard go through the card page
 * by sending its HTTP form directly, then hand the final redirect to the WebView's client. State
 * such as debts is given in start's before block, which runs after returningUser and before
 * launch. Several results are read back through the app's own Retrofit services.
 */
package com.elvavia.taxi

import android.app.Notification
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.pm.PackageInfo
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.children
import com.google.gson.JsonObject
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.DebtService
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.model.order.OrderCreateRequest
import com.elvavia.taxi.model.order.OrderEstimateRequest
import com.elvavia.taxi.model.order.Point
import com.elvavia.taxi.model.payment.PaymentRequest
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.ui.activity.EvaluateRideAndCancelActivity
import com.elvavia.taxi.ui.activity.MainOrderActivity
import com.elvavia.taxi.ui.activity.OverdraftListActivity
import com.elvavia.taxi.ui.activity.PaymentWayActivity
import com.elvavia.taxi.ui.activity.SplashActivity
import com.elvavia.taxi.ui.activity.promotioncodes.fragment.PromotionCodesDetailFragment
import com.elvavia.taxi.ui.activity.promotioncodes.fragment.PromotionCodesEmptyListFragment
import com.elvavia.taxi.ui.customview.customswipelayout.ClickableSwipeLayout
import com.elvavia.taxi.ui.fragment.PayOverdraftFragment
import com.elvavia.taxi.ui.fragment.surcharge.SurchargeFragment
import com.elvavia.taxi.ui.fragment.surcharge.SurchargePaidStatusFragment
import com.elvavia.taxi.util.PromotionCodePreferences
import com.elvavia.taxi.util.UserSettingsPref
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend

class PaymentTest : AppRun() {

    /** The billing service: it pays every card charge but the ones a test has it decline. */
    class Billing : Backend() {
        @Volatile var declines = 0
        /**
         * Post-decrement compares the old value: with declines = 1 the first charge sees 1 <= 0
         * and fails, the next sees 0 and passes. From then on every charge passes while the count
         * goes negative.
         */
        override fun chargeCard(passengerId: String?, paymentMethodId: String?, amount: Double, purpose: String?) = declines-- <= 0
    }

    /**
     * newBackend takes the Billing constructor; the billing getter below casts backend to Billing,
     * which holds only for a backend made through it.
     */
    init { newBackend = ::Billing }

    private val billing get() = backend as Billing
    /**
     * Builds a new Retrofit DebtService on every read.
     */
    private val debts get() = UniversalServices.createRetrofitService(DebtService::class.java)

    /**
     * Checks the condition up to 10 times, settling the host between checks. A last check then
     * fails with IllegalStateException carrying host.describe().
     */
    private fun until(cond: () -> Boolean) {
        repeat(10) { if (cond()) return; host.settle() }
        check(cond()) { host.describe() }
    }

    /**
     * The default root is the top activity's window, so views of the screen on top are found; the
     * type T is not checked.
     */
    private fun <T : View> find(id: Int, root: View = host.top().window.decorView): T = root.findViewById(id)

    private fun click(id: Int, root: View = host.top().window.decorView) = tap(find(id, root))

    /** A finger's tap: it reaches the first part of the view that takes clicks; swipe rows take touches. */
    private fun tap(v: View) {
        // A swipe row handles touches rather than clicks, so it gets a down and an up at the same
        // point, a short press.
        if (v is ClickableSwipeLayout) for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))
        else (if (v.hasOnClickListeners()) v else v.clickable()!!).performClick()
        host.settle()
    }

    /** A row's remove button lies under the row until the row is swiped. */
    private fun View.clickable(): View? = if (id == R.id.btnRemove) null else if (hasOnClickListeners()) this
        else (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.clickable() }

    /**
     * Answers the most recent dialog with its positive button; a latest dialog that is not an
     * AlertDialog fails the cast.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.settle()
    }

    /**
     * The most recently added fragment of the top activity, which must be a FragmentActivity.
     */
    private fun fragment() = (host.top() as FragmentActivity).supportFragmentManager.fragments.last()

    /**
     * On the main activity this is the order screen's view.
     */
    private fun mainScreen() = fragment().requireView()

    private fun cards() = find<RecyclerView>(R.id.rvCards)

    private fun card(i: Int) = cards().item(i)

    /** List item [i]; a list not laid out gets it bound as it would be. */
    private fun RecyclerView.item(i: Int) = (findViewHolderForAdapterPosition(i)
        ?: adapter!!.let { a -> a.createViewHolder(this, a.getItemViewType(i)).also { a.bindViewHolder(it, i) } }).itemView

    /** Orders a Standard ride to Boryspil from the main screen as its user does; the order made, if any. */
    private fun order(phone: String) = route().let { create(phone) }

    private fun route() {
        val address = find<View>(R.id.addressView, mainScreen())
        // Opens the destination field of the address view.
        click(R.id.endAddressLayout, address)
        find<EditText>(R.id.searchRequest, address).setText("Boryspil")
        // Lets the search results load before the first one is taken.
        host.settle()
        tap(find<RecyclerView>(R.id.search, address).item(0))
        val products = find<RecyclerView>(R.id.rvProducts, mainScreen())
        // The Standard card is found by its name; first throws if no card has it.
        tap((0 until products.adapter!!.itemCount).map { products.item(it) }.first { find<TextView>(R.id.tvName, it).text == "Standard" })
    }

    /** Taps "order" and confirms the entrance. */
    private fun create(phone: String): JsonObject? {
        // Counts this user's orders first, so only orders made by this call are returned.
        val before = backend.orderIds("+38$phone").size
        click(R.id.flCreateOrder, mainScreen())
        // The entrance step is confirmed only when shown; when a debt blocks ordering it is not.
        find<View>(R.id.btnConfirm, mainScreen()).takeIf { it.isShown }?.let { tap(it) }
        // With one order before and none added, drop leaves nothing and the result is null, which
        // the debt tests assert.
        return backend.orderIds("+38$phone").drop(before).lastOrNull()?.let { backend.orderJson(it) }
    }

    /** Adds a card from the drawer's payment methods. */
    private fun addCard(number: String) {
        openDrawer()
        click(R.id.llPaymentMethods)
        click(R.id.llAddCard)
        // Accepts the dialog shown before the card page opens.
        confirm()
        enterCard(number)
    }

    /** The WebView's part on the card page: the stand-in's page loaded, its form sent, the redirect followed to the URL it ends at. */
    private fun enterCard(number: String) {
        val web = find<WebView>(R.id.webView)
        val url = shadowOf(web).lastLoadedUrl
        // Redirects are not followed, so the Location header of the form's reply can be read.
        val http = OkHttpClient.Builder().followRedirects(false).build()
        val page = http.newCall(Request.Builder().url(url).build()).execute().body!!.string()
        // Takes the form's action attribute and resolves it against the page URL, so a relative
        // action works too.
        val action = url.toHttpUrl().resolve(Regex("action=\"([^\"]+)\"").find(page)!!.groupValues[1])!!
        val form = FormBody.Builder().add("number", number).add("expiry", "12/30").build()
        // The reply must be a redirect; without a Location header, !! throws.
        val end = http.newCall(Request.Builder().url(action).post(form).build()).execute().header("Location")!!
        // Hands the final URL to the WebView's client, as a navigation in the WebView would.
        @Suppress("DEPRECATION") shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, end)
        host.settle()
    }

    /** A returning user (with what [before] gives on the stand-in) starts the app at Maidan Nezalezhnosti. */
    private fun start(phone: String, before: () -> Unit = {}) {
        returningUser(phone)
        before()
        host.setLocation(50.4501, 30.5234)
        launch()
        // Waits until the first screen after the splash is on top.
        until { host.top() !is SplashActivity }
    }

    @Test
    fun cardsAreAddedChosenAndRemoved() {
        start("0501700001") { // a device with the Google Pay app, so the wallet is asked
            shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.apps.walletnfcrel" })
        }
        openDrawer()
        click(R.id.llPaymentMethods)
        assertTrue(host.top() is PaymentWayActivity)
        // The user starts with no cards.
        assertEquals(0, cards().adapter!!.itemCount)
        assertEquals(View.GONE, find<View>(R.id.btnGooglePay).visibility)
        host.top().onBackPressed()
        host.settle()
        addCard("4111111111111111")
        assertTrue(host.top() is MainOrderActivity)
        assertTrue(find<View>(R.id.swvCardAdded).isShown)
        addCard("5555555555554444")
        // The third card's charge is refused, so it is not added and a toast says so.
        billing.declines = 1
        addCard("4000000000000002")
        assertEquals(host.top().getString(R.string.failed_to_add_card), ShadowToast.getTextOfLatestToast())

        openDrawer()
        click(R.id.llPaymentMethods)
        // The list shows the two cards added, each masked to its last four digits.
        assertEquals(listOf("**** 1111", "**** 4444"), (0..1).map { card(it).findViewById<TextView>(R.id.tvCard).text.toString() })
        // Tapping the button itself gets past clickable's exclusion, which applies only while
        // searching descendants.
        tap(card(0).findViewById(R.id.btnRemove))
        confirm()
        assertEquals(1, cards().adapter!!.itemCount)
        // Tapping the remaining row chooses that card and returns to the main screen.
        tap(card(0).findViewById(R.id.swipeLayout))
        assertTrue(host.top() is MainOrderActivity)
        val chosen = UserSettingsPref.getPaymentMethod()!!
        assertEquals("5555 **** **** 4444", chosen.mask)
        // The chosen card is sent with the order as its payment method.
        val order = order("0501700001")!!
        assertEquals("card", order["payment_type"].asString)
        assertEquals(chosen.id, order["payment_method_id"].asString)
    }

    @Test
    fun paymentChosenOnTheMainScreenGoesWithThisTripOnly() {
        start("0501700006")
        addCard("4111111111111111")
        route()
        click(R.id.llPaymentType, mainScreen())
        assertTrue(host.top() is PaymentWayActivity)
        click(R.id.btnCash)
        // Cash is chosen for this trip only, so the saved payment way stays CARD.
        click(R.id.bvThisTrip)
        assertEquals("cash", create("0501700006")!!["payment_type"].asString)
        assertEquals(PaymentWay.CARD, UserSettingsPref.getPaymentWay())
    }

    @Test
    fun twoDebtsArePaidByCardOneAfterADecline() {
        // Two debts, 120 and 80, make the 200 that the sheet's title shows.
        start("0501700002") { backend.giveDebt("+380501700002", 120); backend.giveDebt("+380501700002", 80) }
        addCard("4111111111111111")
        val sheet = find<View>(R.id.overdraftView, mainScreen())
        assertTrue(sheet.isShown)
        click(R.id.bvClose, sheet)
        // With debts open, ordering makes no order and brings the sheet back.
        assertEquals(null, order("0501700002"))
        assertTrue(sheet.isShown)
        assertEquals(host.top().getString(R.string.you_have_overdraft_format_uah, 200), find<TextView>(R.id.tvTitle, sheet).text.toString())
        click(R.id.bvPay, sheet)
        assertEquals(2, find<RecyclerView>(R.id.rvDebts).adapter!!.itemCount)
        click(R.id.bvOpenPayment)
        assertTrue(fragment() is PayOverdraftFragment)
        click(R.id.btnPayOverdraft)
        // Paying leaves the debt list with one of the two debts.
        assertTrue(host.top() is OverdraftListActivity)
        assertEquals(1, find<RecyclerView>(R.id.rvDebts).adapter!!.itemCount)
        billing.declines = 1
        click(R.id.bvOpenPayment)
        // This first charge is refused and the payment screen stays; the second tap pays.
        click(R.id.btnPayOverdraft)
        assertTrue(fragment() is PayOverdraftFragment)
        click(R.id.btnPayOverdraft)
        until { host.top() is MainOrderActivity }
        assertTrue(find<View>(R.id.notificationOverdraftPaid, mainScreen()).isShown)
        // Checked through the app's DebtService: no debts are left.
        assertEquals(0, debts.getAllWDebts(1).blockingFirst().data!!.size)
    }

    @Test
    fun overdraftIsPaidWhenOrderingAndTheOrderFollows() {
        // An overdraft of 60 is given before launch.
        start("0501700003") { backend.giveOverdraft("+380501700003", "down_time", 60) }
        addCard("4111111111111111")
        click(R.id.bvClose, find(R.id.overdraftView, mainScreen()))
        // Ordering with an overdraft makes no order and opens the payment screen instead.
        assertEquals(null, order("0501700003"))
        assertTrue(fragment() is PayOverdraftFragment)
        click(R.id.btnPayOverdraft)
        assertEquals(0, debts.getAllOverdrafts(1).blockingFirst().data.overdraftBalance)
        // Paying the overdraft lets the order go on, so one order exists.
        assertEquals(1, backend.orderIds("+380501700003").size)
    }

    /** The stand-in's driver takes the order and drives it to its end. */
    private fun drive(id: String) {
        // The driver steps in this order: assigned, arrived, started, finished.
        backend.assignDriver(id); backend.arrive(id); backend.start(id); backend.finish(id)
    }

    /** A ride ordered by the app's own calls, as the main screen sends them, and driven to its end. */
    private fun ride(): String {
        val from = Point("Maidan Nezalezhnosti", 50.4501, 30.5234)
        val to = Point("Khreshchatyk 22", 50.4478, 30.5215)
        // Estimates the fare first; the order is then made with that estimate's id.
        val fare = UniversalServices.createEstimateService().getPriceOrder(OrderEstimateRequest(1, listOf("kyiv-standard"), from, to)).blockingFirst().fares[0]
        val orders = UniversalServices.createRetrofitService(OrderService::class.java)
        val id = orders.createOrder(OrderCreateRequest(1, "kyiv-standard", fare.id!!, from, to, "1", paymenMethod = null, overdraftAmount = 0)).blockingFirst().data.id
        return id.also { drive(it) }
    }

    @Test
    fun surchargesArePaidByCardOrLeftForCash() {
        lateinit var order: String
        // The ride is made and finished before launch, so the app opens on the evaluation screen.
        start("0501700004") { order = ride() }
        assertTrue(host.top() is EvaluateRideAndCancelActivity)
        host.top().onBackPressed()
        until { host.top() is MainOrderActivity }
        addCard("4111111111111111")

        // Asks for a surcharge of 50 on the finished ride; settling lets the app show it.
        backend.requestSurcharge(order, "default", 50.0)
        host.settle()
        assertTrue(fragment() is SurchargeFragment)
        assertTrue(find<View>(R.id.surchargeView).isShown)
        click(R.id.bvGoToPayment)
        click(R.id.bvPay)
        assertTrue(find<View>(R.id.llSuccess, (fragment() as SurchargePaidStatusFragment).requireView()).isShown)
        click(R.id.bvClose)
        val notes = shadowOf(host.top().getSystemService(NotificationManager::class.java)).allNotifications
        // Reopens the app from the last "Extra payment" notification's intent.
        host.start(shadowOf(notes.last { it.extras.getString(Notification.EXTRA_TITLE) == "Extra payment" }.contentIntent).savedIntent)
        assertTrue(host.top() is MainOrderActivity) // the paid one is not offered again

        // The next charge is refused, so this surcharge fails and is left for cash.
        billing.declines = 1
        backend.requestSurcharge(order, "down_time", 30.0)
        host.settle()
        click(R.id.bvGoToPayment)
        click(R.id.bvPay)
        assertTrue(find<View>(R.id.llFailure, (fragment() as SurchargePaidStatusFragment).requireView()).isShown)
        click(R.id.bvPayCash)
        assertTrue(host.top() is MainOrderActivity)
        // The surcharge left for cash becomes an overdraft of 30.
        assertEquals(30, debts.getAllOverdrafts(1).blockingFirst().data.overdraftBalance)
    }

    @Test
    fun promotionCodeChosenWithANewCardGoesIntoTheEstimateUntilNoneAreLeft() {
        start("0501700005")
        openDrawer()
        click(R.id.llPromotionCodes)
        val codes = find<RecyclerView>(R.id.rvPromotionCodes)
        assertEquals(2, codes.adapter!!.itemCount)
        tap(codes.item(0)) // 20% by card while paying cash: the payments it allows are offered
        val payments = find<RecyclerView>(R.id.rvPayments)
        // Only one payment, adding a card, is offered for this code.
        assertEquals(1, payments.adapter!!.itemCount)
        billing.declines = 1
        tap(payments.item(0))
        // The refused card is not added, so the same single entry is tapped again.
        enterCard("4000000000000002")
        assertEquals(host.top().getString(R.string.failed_to_add_card), ShadowToast.getTextOfLatestToast())
        tap(payments.item(0))
        enterCard("4111111111111111")
        // The added card now shows as an entry, making two.
        assertEquals(2, payments.adapter!!.itemCount)
        tap(payments.item(0))
        assertEquals("CARD20", PromotionCodePreferences.selectedPromotionCode!!.code)
        host.top().onBackPressed()
        host.settle()

        // The order goes by card with a discount from the chosen code.
        val order = order("0501700005")!!
        assertEquals("card", order["payment_type"].asString)
        assertTrue(order["fare"].asJsonObject["discount"].asDouble > 0)
        drive(order["id"].asString)
        host.settle()
        // Up to three backs, stopping once the main screen is on top.
        repeat(3) { if (host.top() !is MainOrderActivity) { host.top().onBackPressed(); host.settle() } } // the ride's screens left
        openDrawer()
        click(R.id.llPromotionCodes)
        // After this ride no promotion codes are left, so the empty list shows.
        assertTrue(fragment() is PromotionCodesEmptyListFragment)
    }

    @Test
    fun aPromotionCodesDetailOutlivesTheScreensRecreation() {
        start("0501700008")
        openDrawer()
        click(R.id.llPromotionCodes)
        click(R.id.flInfoClickable, find<RecyclerView>(R.id.rvPromotionCodes).item(0))
        assertTrue(fragment() is PromotionCodesDetailFragment)
        // Robolectric's recreate needs a frame without the clock moving
        ShadowChoreographer.setPaused(false)
        // Recreating the activity must bring the list of two codes back.
        host.top().recreate()
        host.settle()
        assertEquals(2, find<RecyclerView>(R.id.rvPromotionCodes).adapter!!.itemCount)
    }

    @Test
    fun aMobilePaymentIsAddedForThePhoneNumber() {
        returningUser("0671700009")
        // Adds phone payment through the app's payment service rather than the screen.
        val added = UniversalServices.createPaymentService()
            .addPayment(PaymentRequest(PaymentWay.PHONE.toString(), "+380671700009")).blockingFirst()
        // The page at the returned URL must mention the number; the page's text is the failure
        // message.
        val page = OkHttpClient().newCall(Request.Builder().url(added.url).build()).execute().body!!.string()
        assertTrue(page, page.contains("+380671700009"))
    }
}
