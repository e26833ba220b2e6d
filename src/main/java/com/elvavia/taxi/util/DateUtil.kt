/*
 * Converts between epoch millis and date strings in three fixed patterns, correcting for the
 * stored offset between server and local clocks. Formatting first moves a local instant to server
 * time with fixLocalTime. Parsing server strings moves the result back with fixServerTime before
 * rendering it in a pattern the caller chooses. All methods share the formatter instances held in
 * this object, so concurrent calls share mutable formatter state.
 */
package com.elvavia.taxi.util

import android.util.Log
import com.elvavia.taxi.App
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.abs

object DateUtil {

    private const val baseFormat = "yyyy-MM-dd HH:mm:ss"

    private const val ISO8061Format = "yyyy-MM-dd'T'HH:mm:ssZ"

    private const val milliFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"

    /**
     * These formatters are shared mutable state; simpleDateFormat always works in GMT, which also
     * affects formatToLong parsing.
     */
    private var simpleDateFormat = SimpleDateFormat(baseFormat, App.supportedAppLocale.raw).apply {
        timeZone = TimeZone.getTimeZone("gmt")
    }

    private var ISO8061DateFormat = SimpleDateFormat(ISO8061Format, App.supportedAppLocale.raw)

    private var millDateFormat = SimpleDateFormat(milliFormat, App.supportedAppLocale.raw)

    @JvmStatic
    fun umcFormat(value: Long): String? {

        // Zero is treated as no value and yields null rather than the epoch.
        if (value == 0L)
            return null

        // The zone is set again on each call because this formatter instance is shared and
        // mutable.
        simpleDateFormat.timeZone = TimeZone.getTimeZone("gmt")

        return simpleDateFormat.format(value.fixLocalTime())
    }

    @JvmStatic
    fun iso8061format(value: Long): String? {

        if (value == 0L)
            return null

        return ISO8061DateFormat.format(value.fixLocalTime())
    }

    @JvmStatic
    fun formatToLong(data: String): Long {

        return simpleDateFormat.parse(data).time
    }

    @JvmStatic
    fun formatBaseToLocaleFormat(dateFormat: String, date: String): String {
        val sdf = SimpleDateFormat(dateFormat, App.supportedAppLocale.raw)

        // The string is read as GMT in the base pattern and then shifted from server time back to
        // local. It is rendered in the new formatter's default zone.
        val inputLongDate = formatToLong(date)
        val inputLocalDate = Date(inputLongDate.fixServerTime())

        return sdf.format(inputLocalDate)
    }

    @JvmStatic
    fun formatISO8061ToLocalFormat(dateFormat: String, date: String?): String {
        if (date.isNullOrEmpty()) {
            return ""
        }
        val sdf = SimpleDateFormat(dateFormat, App.supportedAppLocale.raw)

        // A parse failure throws here; unlike formatISO8061ToLong, it is not caught.
        val inputLongDate = ISO8061DateFormat.parse(date).time
        val inputLocalDate = Date(inputLongDate.fixServerTime())

        return sdf.format(inputLocalDate)
    }

    @JvmStatic
    fun formatISO8061ToLong(data: String): Long {

        return try {
            ISO8061DateFormat.parse(data).time
        } catch (ex: Exception) {
            // Any parse failure falls back to the current time, so callers cannot tell bad input
            // apart from now.
            System.currentTimeMillis()
        }
    }

    @JvmStatic
    fun formatMillToLong(data: String): Long {

        return millDateFormat.parse(data).time
    }

    /**
     * Provide the time diff between system clock time, and provided clock time
     */

    @JvmStatic
    fun getAdvanceTimeIS8061(dateIS8061: String?): Long {
        if (dateIS8061.isNullOrEmpty()) {
            return 0L
        }
        // Now is shifted to server time first, so the result is how far the given instant lies
        // ahead of the corrected current time; a negative result means it is in the past.
        val localTime = System.currentTimeMillis().fixLocalTime()
        val advanceTime = ISO8061DateFormat.parse(dateIS8061).time

        return advanceTime - localTime
    }

    /**
     * Находим разницу между локальным и серверным временем, и корректируем переданное время.
     * Корректировка запускается только в том случае, если разница превысила 30 секунд.
     */

    @JvmStatic
    fun Long.fixLocalTime(): Long {
        val serverTime = TaxiServicePreference.getServerTime()
        val localTime = TaxiServicePreference.getLocalTime()
        // Example: a server time of 1000000 and a local time of 940000 give a diff of 60000, which
        // is at least 30000, so 60000 is added. A diff of 20000 leaves the value unchanged, and a
        // zero server time disables correction.
        val diff = serverTime - localTime

        Log.d("FixLocalTime", "diff $diff")

        val timeMills = TimeUnit.SECONDS.toMillis(30)

        return if (serverTime != 0L && abs(diff) >= timeMills) {
            this + diff
        } else {
            this
        }
    }

    @JvmStatic
    fun Long.fixServerTime(): Long {
        val serverTime = TaxiServicePreference.getServerTime()
        val localTime = TaxiServicePreference.getLocalTime()
        val diff = serverTime - localTime

        val timeMills = TimeUnit.SECONDS.toMillis(30)

        return if (serverTime != 0L && abs(diff) >= timeMills) {
            // This subtracts the same diff that fixLocalTime adds, so applying both returns the
            // original value while the stored times stay unchanged.
            this - diff
        } else {
            this
        }
    }

    /**
     * The JVM name is changed because the extension above compiles to the same fixLocalTime(long)
     * signature.
     */
    @JvmName("fixLocalTimeOf")
    fun fixLocalTime(time: Long): Long = time.fixLocalTime()

    @JvmName("fixServerTimeOf")
    fun fixServerTime(time: Long): Long = time.fixServerTime()
}
