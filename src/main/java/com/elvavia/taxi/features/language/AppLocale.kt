/*
 * Languages the app can switch between, each wrapping a language-only Locale.
 */
package com.elvavia.taxi.features.language

import java.util.Locale

enum class AppLocale(val raw: Locale) {
    UKRAINIAN(Locale("uk")),
    RUSSIAN(Locale("ru")),
    ENGLISH(Locale("en"))
}
