/*
 * Picks a splitter set by locale and passes the work to DefaultAddressEllipsize on each call.
 * MULTI_LOCALE, the default, merges the splitters of all three languages, while CURRENT_LOCALE
 * uses only the set for App.appLocale.
 */
package com.elvavia.taxi.features.address.ellipsize

import com.elvavia.taxi.App
import com.elvavia.taxi.features.language.AppLocale

class LocalizedAddressEllipsize(
    private val type: Type = Type.MULTI_LOCALE
) : AddressEllipsize {

    /**
     * The case of these entries does not matter, because matching lowercases both sides.
     */
    private val splittersByAppLocale = mapOf(
        AppLocale.UKRAINIAN to setOf("просп", "наб", "вул", "пров", "пл", "ш", "узвіз", "б-р"),
        AppLocale.RUSSIAN to setOf("просп", "наб", "ул", "пер", "пл", "ш", "спуск", "Б-р"),
        AppLocale.ENGLISH to setOf("ave", "quay", "st", "ln", "sq", "hwy", "blvd")
    )

    /**
     * Abbreviations shared by several languages, such as просп, appear only once after toSet.
     */
    private val allSplitters = splittersByAppLocale
        .values
        .flatten()
        .toSet()

    override fun turn(
        input: String,
        textSize: Float,
        availableWidth: Int
    ): String {
        val splitters = when (type) {
            // The !! throws if App.appLocale has no entry in the map.
            Type.CURRENT_LOCALE -> splittersByAppLocale[App.appLocale]!!
            Type.MULTI_LOCALE -> allSplitters
        }
        return DefaultAddressEllipsize(splitters).turn(input, textSize, availableWidth)
    }

    enum class Type {
        CURRENT_LOCALE,
        MULTI_LOCALE
    }

}
