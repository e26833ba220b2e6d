package com.elvavia.taxi.features.theme.interactor

import androidx.appcompat.app.AppCompatDelegate
import com.elvavia.taxi.features.theme.AppTheme
import com.elvavia.taxi.util.StorageProperty

object DefaultThemeStorage : ThemeStorage {
    
    /**
     * Persisted through StorageProperty, and SYSTEM until something is stored.
     */
    override var appTheme by StorageProperty(AppTheme.SYSTEM)
    
    override val deviceTheme: AppTheme get() {
        // Read once so the checks below use a single value of the property.
        val appTheme = appTheme
        return when(appTheme){
            AppTheme.SYSTEM -> {
                // Only MODE_NIGHT_YES maps to DARK; follow-system and unspecified modes yield
                // LIGHT.
                when(AppCompatDelegate.getDefaultNightMode()) {
                    AppCompatDelegate.MODE_NIGHT_YES -> AppTheme.DARK
                    else -> AppTheme.LIGHT
                }
            }
            else -> appTheme 
        }
    }
}
