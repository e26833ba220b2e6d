/*
 * Process-wide holder of the chosen app language, kept as a language code through StorageProperty
 * and mapped to AppLocale on read. supportedAppLocale narrows that choice to the offered
 * languages, and adjustContext pushes it into a Context's resources and the JVM default locale.
 */
package com.elvavia.taxi.features.language.interactor

import android.content.Context
import android.os.Build
import com.elvavia.taxi.features.language.AppLocale
import com.elvavia.taxi.util.StorageProperty
import java.util.Locale

class DefaultLocaleStorage private constructor() : LocaleStorage {

    companion object {

        @Volatile
        private var INSTANCE: LocaleStorage? = null

        @JvmStatic
        fun getInstance(): LocaleStorage {
            // Double-checked locking: the volatile field lets the first read skip the lock, and
            // the second check inside synchronized stops two threads from both creating an
            // instance.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: DefaultLocaleStorage().also { INSTANCE = it }
            }
        }
    }

    /**
     * Defaults to the device language at construction; any code other than en or ru reads back as
     * Ukrainian, for example de.
     */
    private var language by StorageProperty(Locale.getDefault().language)

    override var appLocale: AppLocale
        get() = when (language) {
            "en" -> AppLocale.ENGLISH
            "ru" -> AppLocale.RUSSIAN
            else -> AppLocale.UKRAINIAN
        }
        set(value) {
            language = value.raw.language
        }

    // Russian is not offered in the UI, so it falls back to Ukrainian
    override val supportedAppLocale: AppLocale
        get() = appLocale.takeIf { it != AppLocale.RUSSIAN } ?: AppLocale.UKRAINIAN

    override fun adjustContext(context: Context) {
        val resources = context.resources
        val locale = supportedAppLocale.raw
        val conf = resources.configuration
        val config = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) conf.locale else conf.locales[0]

        if (config != locale) {
            conf.setLocale(locale)
            resources.updateConfiguration(conf, resources.displayMetrics)
            Locale.setDefault(locale)
        }
    }
}
