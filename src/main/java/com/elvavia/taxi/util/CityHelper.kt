/*
 * Gives the display name of a city in one of three ways. First, a localized value that localeDao
 * looks up by the city's locName. Next, a bundled string resource chosen by the city key. Last,
 * the key itself.
 */
package com.elvavia.taxi.util

import com.elvavia.taxi.App
import com.elvavia.taxi.R
import com.elvavia.taxi.model.city.City
import kotlin.jvm.JvmStatic

object CityHelper {

    const val POLTAVA = "poltava"
    const val VINNITSA = "vinnitsa"
    const val BILA_TSERKVA = "bila_tserkva"
    const val ODESSA = "odessa"
    const val MIKOLAIV = "mykolaiv"
    const val KHARKOV = "kharkov"
    const val KIEV = "kiev"
    const val ZHYTOMYR = "zhytomyr"
    const val SUMY = "sumy"
    const val UZHGOROD = "uzhgorod"
    const val LVIV = "lviv"
    const val LUTSK = "lutsk"
    const val ZAPOROZHYE = "zaporozhye"
    const val DNIEPER = "dnieper"
    const val KHERSON = "kherson"
    const val CHORNOMORSK = "chornomorsk"
    const val BERDYANSK = "berdyansk"
    const val MARIUPOL = "mariupol"
    const val KREMENCHUK = "kremenchuk"
    const val STRYI = "stryi"
    const val DROGOBYCH = "drogobych"
    const val STEBNYK = "stebnyk"
    const val TRUSKAVETS = "truskavets"

    /**
     * Fetched once, when the object is first used, and then reused for every lookup.
     */
    private var localeDao = App.localeDao()

    @JvmStatic
    fun getName(city: City): String {
        // A null or empty locName, or a lookup that finds no value, falls through to the key table
        // below.
        city.locName?.let {
            if (it.isNotEmpty()) {
                localeDao.get(it)?.value?.let { locValue ->
                    return locValue
                }
            }
        }
        // 0 marks "no match", because Android never uses 0 as a resource id.
        val locCity = when (city.key) {
            POLTAVA -> R.string.poltava
            VINNITSA -> R.string.vinnitsa
            BILA_TSERKVA -> R.string.bila_tserkva
            ODESSA -> R.string.odessa
            MIKOLAIV -> R.string.mykolaiv
            KHARKOV -> R.string.kharkov
            KIEV -> R.string.kiev
            ZHYTOMYR -> R.string.zhytomyr
            SUMY -> R.string.sumy
            UZHGOROD -> R.string.uzhgorod
            LVIV -> R.string.lviv
            LUTSK -> R.string.lutsk
            ZAPOROZHYE -> R.string.zaporozhye
            DNIEPER -> R.string.dnieper
            KHERSON -> R.string.kherson
            CHORNOMORSK -> R.string.chornomorsk
            BERDYANSK -> R.string.berdyansk
            MARIUPOL -> R.string.mariupol
            KREMENCHUK -> R.string.kremenchuk
            STRYI -> R.string.stryi
            DROGOBYCH -> R.string.drogobych
            STEBNYK -> R.string.stebnyk
            TRUSKAVETS -> R.string.truskavets
            else -> 0
        }
        // An unknown key comes back unchanged: a city keyed "rivne" with no localized value is
        // shown as "rivne".
        return if (locCity == 0) city.key else App.instance.getString(locCity)
    }
}
