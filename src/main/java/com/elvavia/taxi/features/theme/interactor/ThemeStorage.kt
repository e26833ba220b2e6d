/*
 * Contract for the stored theme choice and the concrete theme resolved from it.
 */
package com.elvavia.taxi.features.theme.interactor

import com.elvavia.taxi.features.theme.AppTheme

interface ThemeStorage {
    
    var appTheme: AppTheme
    
    val deviceTheme: AppTheme
}
