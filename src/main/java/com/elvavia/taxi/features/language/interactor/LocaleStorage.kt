/*
 * Contract for reading and setting the app language and applying it to an Android Context.
 */
package com.elvavia.taxi.features.language.interactor

import android.content.Context
import com.elvavia.taxi.features.language.AppLocale

interface LocaleStorage {

    fun adjustContext(context: Context)
    var appLocale: AppLocale
    val supportedAppLocale: AppLocale
}
