/*
 * Enumerates the theme settings: fixed light, fixed dark, or following the system.
 */
package com.elvavia.taxi.features.theme

enum class AppTheme {
    
    LIGHT,
    DARK,
    SYSTEM
}
