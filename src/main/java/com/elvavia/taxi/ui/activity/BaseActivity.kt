/*
 * Base activity that applies the stored theme and locale before the subclass builds its views, and
 * keeps BoundService bound for the activity's lifetime. In onCreate the night mode is set first,
 * then the locale, then super.onCreate runs, and the service is bound last.
 */
package com.elvavia.taxi.ui.activity

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import com.elvavia.taxi.App
import com.elvavia.taxi.extension.emptyServiceConnection
import com.elvavia.taxi.features.language.interactor.DefaultLocaleStorage
import com.elvavia.taxi.features.language.interactor.LocaleStorage
import com.elvavia.taxi.features.theme.AppTheme
import com.elvavia.taxi.features.theme.interactor.DefaultThemeStorage
import com.elvavia.taxi.features.theme.interactor.ThemeStorage
import com.elvavia.taxi.service.BoundService

abstract class BaseActivity : BaseNotificationActivity() {

    private val localeStorage: LocaleStorage = DefaultLocaleStorage.getInstance()

    private val themeStorage: ThemeStorage = DefaultThemeStorage

    private val boundServiceConnection: ServiceConnection = emptyServiceConnection()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The when covers every AppTheme value: LIGHT, DARK and SYSTEM.
        val themeMode = when (themeStorage.appTheme) {
            AppTheme.LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
            AppTheme.DARK -> AppCompatDelegate.MODE_NIGHT_YES
            AppTheme.SYSTEM -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
        // The mode is set only when it differs, because changing the default night mode can
        // recreate activities that are already running.
        if (AppCompatDelegate.getDefaultNightMode() != themeMode) {
            AppCompatDelegate.setDefaultNightMode(themeMode)
        }
        // The locale is adjusted before super.onCreate, so resources loaded during creation use
        // the stored locale.
        adjustContext()
        super.onCreate(savedInstanceState)
        // The same connection object is given to unbindService in onDestroy, which ends this
        // binding.
        bindService(Intent(this, BoundService::class.java), boundServiceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onDestroy() {
        super.onDestroy()
        unbindService(boundServiceConnection)
    }

    /**
     * Both this activity and the application instance are adjusted, so strings resolved through
     * either context use the same locale.
     */
    protected fun adjustContext() {
        localeStorage.adjustContext(this)
        localeStorage.adjustContext(App.instance)
    }
}
