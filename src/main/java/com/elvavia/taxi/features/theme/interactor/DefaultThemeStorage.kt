/*
 * Persists the chosen AppTheme through a StorageProperty, created with SYSTEM as its initial
 * value, and resolves it to the theme actually shown. LIGHT and DARK are returned as stored.
 * SYSTEM is turned into LIGHT or DARK from AppCompat's default night mode. When that mode defers
 * to the system, the device configuration decides.
 */
package com.elvavia.taxi.features.theme.interactor

import android.content.res.Configuration
import android.content.res.Resources
import androidx.appcompat.app.AppCompatDelegate
import com.elvavia.taxi.features.theme.AppTheme
import com.elvavia.taxi.util.StorageProperty

object DefaultThemeStorage : ThemeStorage {
    
    override var appTheme by StorageProperty(AppTheme.SYSTEM)
    
    override val deviceTheme: AppTheme get() {
        // Reads the stored value once, so the branch chosen and the value returned come from the
        // same read.
        val appTheme = appTheme
        return when(appTheme){
            AppTheme.SYSTEM -> {
                // MODE_NIGHT_YES maps to DARK; follow-system and unspecified modes use the
                // device night mode; other modes yield LIGHT.
                when(AppCompatDelegate.getDefaultNightMode()) {
                    AppCompatDelegate.MODE_NIGHT_YES -> AppTheme.DARK
                    // Resources.getSystem() gives the system-wide configuration rather than an
                    // activity's. Masking uiMode keeps only the night bits, so UI_MODE_NIGHT_NO or
                    // UNDEFINED yield LIGHT.
                    AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM,
                    AppCompatDelegate.MODE_NIGHT_UNSPECIFIED ->
                        if ((Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) AppTheme.DARK else AppTheme.LIGHT
                    else -> AppTheme.LIGHT
                }
            }
            else -> appTheme 
        }
    }
}
