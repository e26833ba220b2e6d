/*
 * Hosts the main order screen: it puts a CreateOrderFragment into container_main, wires a
 * navigation drawer, and routes incoming intents (overdraft, surcharge, live-activity actions,
 * clear or cancel requests, notification and order ids) either to that fragment or to other
 * activities. MainOrderPresenterImpl is created in onCreate, drives the view callbacks (bonus,
 * promotion codes, menu items, city name) and gets resume, destroy and first-create calls from the
 * activity lifecycle. A GoogleApiClient and a location settings request are built in onCreate, the
 * client is connected in onStart and disconnected in onStop, and the settings check reports back
 * through onResult. Most fragment-bound work first checks that container_main holds a
 * CreateOrderFragment and does nothing otherwise.
 */
package com.elvavia.taxi.ui.activity

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.IntentSender
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.elvavia.taxi.App
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ActivityMainBinding
import com.elvavia.taxi.extension.isNightMode
import com.elvavia.taxi.extension.isVisible
import com.elvavia.taxi.extension.safePost
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.toPx
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.model.surcharge.PostPayment
import com.elvavia.taxi.presenter.MainOrderPresenterImpl
import com.elvavia.taxi.ui.activity.contract.OrderFragmentInteraction
import com.elvavia.taxi.ui.activity.favourites.FavouritesActivity
import com.elvavia.taxi.ui.activity.login.LoginActivity
import com.elvavia.taxi.ui.activity.promotioncodes.PromotionCodesActivity
import com.elvavia.taxi.ui.fragment.CreateOrderFragment
import com.elvavia.taxi.util.PhoneUtils
import com.elvavia.taxi.util.PromotionCodePreferences
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref
import com.elvavia.taxi.util.notifications.liveactivity.LiveActivityNotification

/**
 * Acts as the presenter's View, as the callback target for the order fragment through
 * OrderFragmentInteraction, and as the ResultCallback that receives the location settings check.
 */
class MainOrderActivity : BaseActivity(), OrderFragmentInteraction, MainOrderPresenterImpl.View,
    ResultCallback<LocationSettingsResult> {
    /**
     * Assigned in buildGoogleApiClient during onCreate, which always runs before the connect in
     * onStart and the disconnect in onStop.
     */
    private lateinit var mGoogleApiClient: GoogleApiClient
    /**
     * Set by createLocationRequest; buildLocationSettingsRequest dereferences it with !!, so that
     * call order in onCreate must be kept.
     */
    private var mLocationRequest: LocationRequest? = null
    /**
     * Set by buildLocationSettingsRequest and read with !! by checkLocationSettings, so it must be
     * built before the check runs.
     */
    private var mLocationSettingsRequest: LocationSettingsRequest? = null
    /**
     * Assigned in initPresenter; onResume, onDestroy, checkDoubleBackClick and the first-create
     * call in onCreate all depend on it being set first.
     */
    private lateinit var mMainOrderPresenterImpl: MainOrderPresenterImpl

    /**
     * Inflated on first access, which is the setContentView call in onCreate.
     */
    private val binding by lazy { ActivityMainBinding.inflate(layoutInflater) }

    /**
     * Ensures the status bar height is stored only once: it turns false after the first non-zero
     * top inset or at once when a height is already saved.
     */
    private var addTopPadding = true

    /**
     * Registered as a property initializer so it exists before the activity reaches the started
     * state, as the Activity Result API requires.
     */
    private val paymentWayResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val currentFragment = currentFragment()
            // Only result code 246 with a CreateOrderFragment on screen triggers showCardAdded;
            // any other code or fragment is ignored.
            if (result.resultCode == 246 && currentFragment is CreateOrderFragment) {
                currentFragment.showCardAdded()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // System UI flags and status bar padding are set up right after the content view exists
        // and before the fragment and presenter start.
        initFlags()

        // On API 33 and newer, the notification permission is requested on every creation of the
        // activity, with request code 1.
        if (Build.VERSION.SDK_INT >= 33) {
            requestPermissions(
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                1
            )
        }

        App.instance.getDefaultTracker()

        // On a fresh start the order fragment is added; after recreation the FragmentManager
        // restores it, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            showOrderFragment()
        }
        initPresenter()
        // These four calls must stay in this order: each one reads what the previous call built,
        // partly through !!.
        buildGoogleApiClient()
        createLocationRequest()
        buildLocationSettingsRequest()
        checkLocationSettings()
        showBonus()
        showFavourites()
        showPromotionCodes()
        addDrawerStateListener()
        addDrawerClickListeners()

        binding.drawerLayout.setScrimColor(ContextCompat.getColor(this, R.color.colorBackgroundDialog))

        // The fragment commit in showOrderFragment is asynchronous, so currentFragment() could
        // still be null if called inline here; the check is handed to safePost instead.
        safePost { tryToOpenCurrentOrder(intent) }
        handleLiveActivityRequest(intent)

        // Runs only on a fresh start and only after initPresenter has created the presenter.
        if (savedInstanceState == null) mMainOrderPresenterImpl.onFirstCreate()
    }

    /**
     * Shows the overdraft sheet only for a positive amount; a missing extra defaults to 0 and
     * shows nothing. For example, amount 150 with no cause shows the sheet with an empty cause
     * string.
     */
    private fun tryToShowOverdraftBottomSheet(intent: Intent) {
        val amount = intent.getIntExtra(
            EXTRA_OVERDRAFT,
            0
        )
        val cause =
            intent.getStringExtra(EXTRA_OVERDRAFT_CAUSE) ?: ""
        val isFromRequest = (
                intent.getBooleanExtra(EXTRA_OVERDRAFT_IS_FROM_REQUEST, false)
                )
        if (amount > 0) {
            binding.overdraftView.show(amount, cause, isFromRequest = isFromRequest)
        }
    }

    /**
     * Does nothing when the extra is missing or is not a PostPayment, or when newSurchargeInstance
     * returns null.
     */
    private fun tryToShowSurchargeScreen(intent: Intent) {
        val surcharge =
            intent.extras?.getSerializable(EXTRA_POST_PAYMENT) as? PostPayment ?: return
        FragmentContainerActivity.newSurchargeInstance(this, surcharge)?.let { intent ->
            startActivity(intent)
        }
    }

    /**
     * Opens the current order only when the boolean extra is true and the visible fragment is a
     * CreateOrderFragment.
     */
    private fun tryToOpenCurrentOrder(intent: Intent) {
        val currentFragment = currentFragment()
        if (intent.getBooleanExtra(EXTRA_OPEN_CURRENT_ORDER, false)
            && currentFragment is CreateOrderFragment) {
            currentFragment.openCurrentOrder()
        }
    }

    /**
     * The request's requestId is used as an order id to look up the order saved in
     * UserSettingsPref; if no order is found, or the action matches none of the three constants,
     * nothing happens.
     */
    private fun handleLiveActivityRequest(intent: Intent?) {
        val request = intent?.getParcelableExtra<LiveActivityNotification.LiveActivityRequest>("live-activity-request")
            ?: return
        val orderId = request.requestId
        val action = request.action
        when (action) {
            ACTION_CALL_DRIVER -> {
                val order = UserSettingsPref.getOrder(orderId) ?: return
                // A trip or phone that is null is passed on as an empty string.
                PhoneUtils.call(this, order.trip?.phone ?: "")
            }
            ACTION_SEND_SMS -> {
                val order = UserSettingsPref.getOrder(orderId) ?: return
                PhoneUtils.sendSms(this, order.trip?.phone ?: "")
            }
            ACTION_OPEN_CHAT -> {
                val order = UserSettingsPref.getOrder(orderId) ?: return
                // This local intent shadows the method parameter; it forwards the order id and the
                // same request to PerformanceOrderActivity.
                val intent = Intent(this, PerformanceOrderActivity::class.java)
                    .putExtra(
                        "extra_order_complete_object",
                        order.id
                    )
                    .putExtra("live-activity-request", request)
                startActivity(intent)
            }
        }
    }

    /**
     * Opens the rating screen for a pending order saved in preferences, then clears it. Because
     * onNewIntent and the following onResume both call this, clearing the value makes the screen
     * open only once.
     */
    private fun checkRateOrder() {
        val order = UserSettingsPref.rateOrder
        if (order != null) {
            val intent = Intent(this@MainOrderActivity, EvaluateRideAndCancelActivity::class.java)
            intent.putExtra(
                "extra_order_complete_object",
                order
            )
            startActivity(intent)
            UserSettingsPref.rateOrder = null
        }
    }

    /**
     * Добавляет Listener состояния
     */
    private fun addDrawerStateListener() {
        binding.drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: android.view.View, slideOffset: Float) {
                //Called when a drawer's position changes.
            }

            override fun onDrawerOpened(drawerView: android.view.View) {
                //Called when a drawer has settled in a completely open state.
            }

            override fun onDrawerClosed(drawerView: android.view.View) {
                //Called when a drawer has settled in a completely closed state.
            }

            override fun onDrawerStateChanged(newState: Int) {
                /* Called when the drawer motion state changes. The new state will be one of
                STATE_IDLE, STATE_DRAGGING or STATE_SETTLING. */
            }
        })
    }

    /**
     * The presenter gets this activity as its view and must be initialized before any other
     * presenter call.
     */
    private fun initPresenter() {
        mMainOrderPresenterImpl = MainOrderPresenterImpl(this)
        mMainOrderPresenterImpl.initialize()
    }

    /**
     * Takes effect only on API 23 and newer. In night mode LIGHT_STATUS_BAR is left out so the
     * status bar icons stay light on a dark background.
     */
    private fun initFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val isNightMode = isNightMode()

            window.decorView.systemUiVisibility =
                if (isNightMode) View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                else View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            //Отсутпы для Status Bar
            if (UserSettingsPref.statusHeight == 0) {
                // With no stored height, the first inset pass that has a top inset above zero
                // saves it; later passes are skipped because addTopPadding is then false.
                ViewCompat.setOnApplyWindowInsetsListener(binding.drawerLayout) { view, windowInsets ->
                    if (addTopPadding && windowInsets.systemWindowInsetTop > 0) {
                        UserSettingsPref.statusHeight = windowInsets.systemWindowInsetTop
                        addStatusHeightPadding()
                        addTopPadding = false
                    }
                    // The insets are returned unconsumed, so child views still receive them.
                    windowInsets
                }
            } else {
                addStatusHeightPadding()
                addTopPadding = false
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with the disconnect in onStop, so the client is connected only while the activity
        // is visible.
        mGoogleApiClient.connect()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // These four steps run for any fragment; everything after the guard below needs a
        // CreateOrderFragment, including checkRateOrder.
        tryToShowOverdraftBottomSheet(intent)
        tryToShowSurchargeScreen(intent)
        tryToOpenCurrentOrder(intent)
        handleLiveActivityRequest(intent)
        val currentFragment = currentFragment()
        if (currentFragment !is CreateOrderFragment) return

        if (intent.action != null && ACTION_CLEAR_TASK == intent.action) {
            currentFragment.clearAddress()
        }

        if (intent.action != null && ACTION_CANCEL_TASK == intent.action) {
            // A cancel-task intent is expected to carry a serialized Order under EXTRA_ORDER,
            // since the cast is not nullable.
            val order = intent.getSerializableExtra(
                EXTRA_ORDER
            ) as Order
            currentFragment.onCancelOrder(order)
        }

        // Null or empty notification and order ids are skipped.
        val notificationID = intent.getStringExtra(EXTRA_NOTIFICATION_ID)
        if (!notificationID.isNullOrEmpty()) {
            currentFragment.showImportantNotification(notificationID)
        }

        val orderID = intent.getStringExtra(EXTRA_ORDER_ID)
        if (!orderID.isNullOrEmpty()) {
            currentFragment.updateOrderId(orderID)
        }
        checkRateOrder()
    }

    /**
     * Returns whatever fragment sits in container_main, which may be null before the first commit
     * has been applied.
     */
    private fun currentFragment(): Fragment? {
        return supportFragmentManager.findFragmentById(R.id.container_main)
    }

    override fun onDestroy() {
        super.onDestroy()
        mMainOrderPresenterImpl.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The pending rating is checked first, then the presenter resumes, and bonus visibility is
        // re-read because the preference may change while the activity is away.
        checkRateOrder()
        mMainOrderPresenterImpl.resume()
        showBonus()
    }

    private fun showBonus() {
        // Visibility comes straight from stored preferences; bonus is re-read on each resume,
        // while favourites and promotion codes are read only in onCreate.
        binding.tvBonuses.showOrGone(TaxiServicePreference.getBonusEnabled())
    }

    private fun showFavourites() {
        binding.llMyAddresses.showOrGone(TaxiServicePreference.showFavourites)
    }

    private fun showPromotionCodes() {
        binding.llPromotionCodes.showOrGone(PromotionCodePreferences.showPromotionCodes)
    }

    override fun showNewPromotionCodes(show: Boolean) {
        // Toggles the unread dot in the drawer and, when the order fragment is shown, its
        // notification circle animation too.
        binding.vUnreadPromotionCodes.showOrGone(show)
        if (currentFragment() is CreateOrderFragment) {
            (currentFragment() as CreateOrderFragment).startNotificationCircleAnim(show)
        }
    }

    override fun showValentineAnimation(show: Boolean) {
        if (show)
            binding.fallingTilesView.start()
        else
            binding.fallingTilesView.stop()
    }

    /**
     * History, payment methods and news share a single visibility flag.
     */
    override fun showUserMenuItems(show: Boolean) {
        binding.llHistory.showOrGone(show)
        binding.llPaymentMethods.showOrGone(show)
        binding.llNews.showOrGone(show)
    }

    override fun onLoginOut() {
    }

    override fun onRegistrationOk() {
    }

    override fun showServerError() {
        Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show()
    }

    /**
     * Back goes in priority order: the become-driver overlay is hidden, then the support overlay,
     * then the fragment may handle it (returning true consumes it), and only then
     * checkDoubleBackClick runs.
     */
    override fun onBackPressed() {
        if (binding.becomeDriverView.isVisible()) {
            binding.becomeDriverView.hide()
            return
        }
        if (binding.supportView.isVisible()) {
            binding.supportView.hide()
            return
        }
        val currentFragment = currentFragment()
        if (currentFragment is OnBackPressedListener) {
            if (!currentFragment.onBackPressed()) {
                checkDoubleBackClick()
            }
        } else {
            checkDoubleBackClick()
        }
    }

    private fun checkDoubleBackClick() {
        // An open drawer is closed first; only with the drawer closed is the back press passed to
        // the presenter's double-click handling.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) binding.drawerLayout.closeDrawer(
            GravityCompat.START
        ) else mMainOrderPresenterImpl.doubleClickButtonBack(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun showBonus(balance: Int) {
        // For a balance of 120, the text becomes "120", a space, then the _grn string.
        binding.tvBonuses.text =  balance.toString()+ " " + getString(R.string._grn)
    }

    fun onNavigationClick(view: android.view.View) {
        view.id
        binding.drawerLayout.closeDrawer(GravityCompat.START)
    }

    /**
     * Each drawer item opens its target and then closes the drawer; support and become-driver are
     * in-layout views that are shown, not activities, and onBackPressed hides them.
     */
    fun addDrawerClickListeners() {
        binding.llProfile.setOnClickListener {
            startActivity(ProfileActivity.newIntent(this))
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        }
        binding.llCity.setOnClickListener {
            openSelectCity()
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        }
        binding.llHistory.setOnClickListener {
            onStartActivityHistoryRecentForResult()
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        }
        binding.llMyAddresses.setOnClickListener {
            startActivity(FavouritesActivity.newIntent(this))
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        }
        binding.llPromotionCodes.setOnClickListener {
            startActivity(PromotionCodesActivity.newIntent(this))
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        }
        binding.llPaymentMethods.setOnClickListener {
            openPayment()
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        }
        binding.llNews.setOnClickListener {
            openListNotification()
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        }
        binding.llSupport.setOnClickListener {
            binding.supportView.show()
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        }
        binding.llAboutApp.setOnClickListener {
            openInfoApp()
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        }
        binding.llBecomeDriver.setOnClickListener {
            binding.becomeDriverView.show()
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        }
    }

    /**
     * Every attached fragment that implements OnOpenChangeCityListener is told to open the city
     * picker, not only the one in container_main; with none, nothing happens.
     */
    private fun openSelectCity() {
        val fragments = supportFragmentManager.fragments
        for (itemFragment in fragments) {
            if (itemFragment is OnOpenChangeCityListener) {
                itemFragment.openChangeCity()
            }
        }
    }

    private fun openPayment() {
        val intent = Intent(this, PaymentWayActivity::class.java)
        // Launched through the registered launcher so the result reaches the callback that checks
        // for code 246.
        paymentWayResultLauncher.launch(intent)
    }

    /**
     * Перейти на экран - о приложении
     */
    private fun openInfoApp() {
        startActivity(Intent(this, InformationListActivity::class.java))
    }

    override fun onOpenNavigation() {
        if (!binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            // The drawer content is scrolled to the top before opening; nothing happens when it is
            // already open.
            binding.nsvDrawer.scrollTo(0, 0)
            binding.drawerLayout.openDrawer(GravityCompat.START)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results of requests started here with startActivityForResult (codes 15, 3 and the
        // location resolution code 2) are also passed on to the fragment in container_main.
        currentFragment()?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Перейти на экран - уведомлений
     */
    private fun openListNotification() {
        startActivity(Intent(this, NewsActivity::class.java))
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        //Необходимо для того, чтобы убрать ввод при касании за его границами
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN is checked; the focused EditText's global visible rect and
            // rawX/rawY are both in screen coordinates, so a tap outside it clears focus and hides
            // the keyboard.
            val focusedView = getCurrentFocus()
            if (focusedView is EditText) {
                val viewRect = Rect()
                focusedView.getGlobalVisibleRect(viewRect)
                if (!viewRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    focusedView.clearFocus()
                    (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                        focusedView.windowToken,
                        0
                    )
                }
            }
        }
        // The event is always dispatched as usual, so the tap that hid the keyboard still reaches
        // its target view.
        return super.dispatchTouchEvent(event)
    }

    override fun enableDrawerSwipes(enable: Boolean) {
        // LOCKED_CLOSED keeps the drawer shut and blocks swipe opening; UNLOCKED restores normal
        // swipes.
        binding.drawerLayout.setDrawerLockMode(
            if (enable) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        )
    }

    override fun onStartActivityHistoryRecentForResult() {
        // Started with request code 15; the result comes back through onActivityResult to the
        // fragment.
        startActivityForResult(
            Intent(
                this,
                HistoryRecentRideActivity::class.java
            ), 15
        )
    }

    override fun onMessageToast() {
        val inflater = layoutInflater
        // The custom toast layout is inflated and its text is set to the close-app message before
        // it is shown as a long toast.
        val layout = inflater.inflate(R.layout.toast_custom, findViewById(R.id.toast_layout_root))
        val text = layout.findViewById<TextView>(R.id.tvToastBack)
        text.text = getString(R.string.dialog_text_close_app)
        val toast = Toast(applicationContext)
        toast.duration = Toast.LENGTH_LONG
        toast.view = layout
        toast.show()
    }

    override fun showPhoneOnNavigationDrawer(phone: String) {
        phone ?: return
        // The last ten characters are grouped 3-3-2-2, so "0123456789" gives "012 345 67 89"; the
        // phone needs at least ten characters for these substring calls.
        phone.substring(phone.length - 10).apply {
            val regex = StringBuilder(substring(0, 3))
                .append(" ")
                .append(substring(3, 6))
                .append(" ")
                .append(substring(6, 8))
                .append(" ")
                .append(substring(8)).toString()
        }
    }

    /**
     * Переходим в игровой магазин к себе в приложение
     */
    private fun openPlayMarket() {
        // Logs a rate_app event, then tries the market: scheme and falls back to the web store
        // page when no app handles that scheme.
        App.analytics().logEvent("rate_app", null)
        val appPackageName = packageName
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }

    private fun buildGoogleApiClient() {
        // The client is built with only the location services API added.
        mGoogleApiClient =
            GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .build()
    }

    private fun createLocationRequest() {
        // A 10 s interval, a 5 s fastest interval and high accuracy; the request is used only to
        // build the settings check.
        mLocationRequest = LocationRequest()
        mLocationRequest!!.interval = 10000
        mLocationRequest!!.fastestInterval = 5000
        mLocationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }

    private fun buildLocationSettingsRequest() {
        val builder =
            LocationSettingsRequest.Builder()
        builder.addLocationRequest(mLocationRequest!!)
        mLocationSettingsRequest = builder.build()
    }

    private fun checkLocationSettings() {
        // The check is asynchronous; because this activity is the ResultCallback, the outcome
        // arrives in onResult.
        val result =
            LocationServices.SettingsApi.checkLocationSettings(
                mGoogleApiClient,
                mLocationSettingsRequest!!
            )
        result.setResultCallback(this)
    }

    override fun showCityName(name: String) {
        binding.tvCity.text = name
    }

    override fun onStop() {
        super.onStop()
        mGoogleApiClient.disconnect()
    }

    private fun showOrderFragment() {
        // Extras from the launch intent are passed to the fragment; the skip flag defaults to
        // false when absent.
        val orderID = intent.getStringExtra(EXTRA_ORDER_ID)
        val notificationID = intent.getStringExtra(EXTRA_NOTIFICATION_ID)
        val isSkipFirstRequest = intent.getBooleanExtra(
            EXTRA_SKIP_FIRST_LOCATION_REQUEST, false
        )
        val createOrderFragment =
            CreateOrderFragment.newInstance(orderID, notificationID, isSkipFirstRequest)

        // replace, with the tag "CreateOrderFragment", leaves exactly this fragment in
        // container_main.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_main, createOrderFragment, "CreateOrderFragment")
            .commit()
    }

    override fun onResult(locationSettingsResult: LocationSettingsResult) {
        val status = locationSettingsResult.status
        // Only RESOLUTION_REQUIRED is handled, by showing the system resolution dialog with
        // request code 2; any other status code leaves the screen unchanged.
        when (status.statusCode) {
            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                status.startResolutionForResult(this@MainOrderActivity, 2)
            } catch (e: IntentSender.SendIntentException) {
            }
        }
    }

    fun onPhoneClick(view: android.view.View) {
        // The login screen is opened with request code 3, and its result goes on to the fragment
        // through onActivityResult.
        startActivityForResult(LoginActivity.newIntent(this), 3)
        binding.drawerLayout.closeDrawer(GravityCompat.START)
    }

    fun onBonusClick(view: android.view.View) {
        // Tapping the bonus opens the same history screen as the drawer's history item.
        onStartActivityHistoryRecentForResult()
        binding.drawerLayout.closeDrawer(GravityCompat.START)
    }

    override fun showUnreadNotification(show: Boolean) {
        binding.vUnreadNotification.showOrGone(show)
    }

    private fun addStatusHeightPadding() {
    }

    override fun setNotificationTopMargin(): Int {
        // 45 converted from dp to pixels by toPx.
        return 45.toPx()
    }

    override fun onNoInternetConnectionVisibilityChanged(isVisible: Boolean) {
        val currentFragment = currentFragment()
        if (currentFragment is CreateOrderFragment) {
            currentFragment.onNoInternetConnectionVisibilityChanged(isVisible)
        }
    }

    companion object {
        /**
         * Extra keys that callers use when starting this activity; the two task actions are
         * compared with intent.action in onNewIntent.
         */
        const val EXTRA_ORDER_ID = "extra_order_id"
        const val EXTRA_OPEN_CURRENT_ORDER = "extra_open_current_order"
        const val EXTRA_SKIP_FIRST_LOCATION_REQUEST = "skip_first_location_request"
        const val EXTRA_NOTIFICATION_ID = "notificationID"
        const val EXTRA_ORDER = "key_order"

        //Overdraft
        const val EXTRA_OVERDRAFT = "extra_overdraft"
        const val EXTRA_OVERDRAFT_CAUSE = "extra_overdraft_cause"
        const val EXTRA_OVERDRAFT_IS_FROM_REQUEST = "extra_overdraft_is_from_request"
        const val EXTRA_POST_PAYMENT = "extra_post_payment"

        const val ACTION_CLEAR_TASK = "action_clear_task"
        const val ACTION_CANCEL_TASK = "action_cancel_task"

        /**
         * Compared with LiveActivityRequest.action in handleLiveActivityRequest to choose between
         * calling, texting or opening the chat.
         */
        const val ACTION_CALL_DRIVER = "com.elvavia.taxi.LIVE_ACTIVITY_CALL_DRIVER"
        const val ACTION_SEND_SMS = "com.elvavia.taxi.LIVE_ACTIVITY_SEND_SMS"
        const val ACTION_OPEN_CHAT = "com.elvavia.taxi.LIVE_ACTIVITY_OPEN_CHAT"


    }
}
