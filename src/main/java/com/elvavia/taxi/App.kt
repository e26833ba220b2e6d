/*
 * Holds the app-wide setup and shared accessors for the taxi app. The constructor stores the
 * instance in the companion object. onCreate then starts Maps with the legacy renderer, Hawk
 * storage, the locale, Firebase analytics and a one-time file cleanup, records whether Play
 * services are present, and binds to ApplicationLifecycle. That binding drives onStart and onStop.
 * The companion exposes the locale, theme, locale database and analytics to the rest of the app
 * through static accessors.
 */
package com.elvavia.taxi

import android.content.Context
import android.content.res.Configuration
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.MapsInitializer
import com.google.firebase.analytics.FirebaseAnalytics
import com.elvavia.taxi.api.data.LocaleDao
import com.elvavia.taxi.api.data.LocaleDataBase
import com.elvavia.taxi.features.language.AppLocale
import com.elvavia.taxi.features.language.interactor.DefaultLocaleStorage
import com.elvavia.taxi.features.language.interactor.LocaleStorage
import com.elvavia.taxi.features.theme.AppTheme
import com.elvavia.taxi.features.theme.interactor.DefaultThemeStorage
import com.elvavia.taxi.model.Status
import com.elvavia.taxi.util.ApplicationLifecycle
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref
import com.elvavia.taxi.util.notifications.OrderNotification
import com.elvavia.taxi.util.notifications.liveactivity.LiveActivityNotification
import com.orhanobut.hawk.Hawk
import java.io.File

class App : MultiDexApplication(), ApplicationLifecycle.Callback {

    companion object {

        private val localeStorage: LocaleStorage = DefaultLocaleStorage.getInstance()

        private val themeStorage: DefaultThemeStorage = DefaultThemeStorage

        /**
         * Assigned in the init block, so it is set before attachBaseContext and onCreate run;
         * localeDao and isGooglePlayServicesAvailable rely on it.
         */
        @JvmStatic
        lateinit var instance: App
            private set

        /**
         * Set only in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var analytics: FirebaseAnalytics

        @JvmStatic
        fun analytics(): FirebaseAnalytics {
            return analytics
        }

        @JvmStatic
        val appLocale: AppLocale
            get() = localeStorage.appLocale

        @JvmStatic
        fun getAppTheme(): AppTheme {
            return themeStorage.appTheme
        }

        @JvmStatic
        val supportedAppLocale: AppLocale
            get() = localeStorage.supportedAppLocale

        @JvmStatic
        fun localeDao(): LocaleDao {
            return LocaleDataBase.getDatabase(instance).localeDao()
        }

        /**
         * Evaluated once on first read (onCreate triggers it), then fixed for the life of the
         * process.
         */
        @JvmStatic
        val isGooglePlayServicesAvailable: Boolean by lazy {
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(instance) == ConnectionResult.SUCCESS
        }
    }

    init {
        instance = this
    }

    private var mTracker: Tracker? = null

    override fun onCreate() {
        super.onCreate()

        MapsInitializer.initialize(
                this,
                MapsInitializer.Renderer.LEGACY
        ) {
        }
        Hawk.init(this).build()
        localeStorage.adjustContext(this)

        analytics = FirebaseAnalytics.getInstance(this)

        // One-time removal of the Maps zoom tables cache file
        val googleBugPrefs = getSharedPreferences("google_bug", Context.MODE_PRIVATE)
        // The stored "fixed" flag limits this deletion to the first launch after install or data
        // clearing; a missing file just makes delete return false.
        if (!googleBugPrefs.contains("fixed")) {
            val corruptedZoomTables = File(filesDir, "ZoomTables.data")
            corruptedZoomTables.delete()
            googleBugPrefs.edit().putBoolean("fixed", true).apply()
        }

        TaxiServicePreference.useGoogleService = isGooglePlayServicesAvailable

        ApplicationLifecycle.bindTo(this)
    }

    /**
     * Synchronized so that concurrent first calls create only one Tracker.
     */
    @Synchronized
    fun getDefaultTracker(): Tracker? {
        if (mTracker == null) {
            val analytics = GoogleAnalytics.getInstance(this)
            mTracker = analytics.newTracker(R.xml.app_tracker)
        }
        return mTracker
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs in attachBaseContext so classes from secondary dex files can be loaded before
        // onCreate.
        MultiDex.install(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Reapplies the stored locale on every configuration change, before the framework handles
        // the new configuration.
        localeStorage.adjustContext(this)

        super.onConfigurationChanged(newConfig)
    }

    /**
     * Called through ApplicationLifecycle when the app comes to the foreground. If dynamic push
     * notifications are disabled, it changes nothing; otherwise it hides all order notifications
     * and removes live activities for completed orders.
     */
    override fun onStart() {
        if (!TaxiServicePreference.dynamicPushNotificationEnabled) {
            return
        }

        OrderNotification.hideAll()

        val BackgroundTaskList = UserSettingsPref.getOrders()
        for (order in BackgroundTaskList) {
            if (order.status == Status.COMPLETED) {
                LiveActivityNotification.hide(order.id)
            }
        }
    }

    /**
     * Intentionally does no work when the app goes to the background.
     */
    override fun onStop() {
    }
}
