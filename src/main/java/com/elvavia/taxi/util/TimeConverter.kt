/*
 * Turns server time strings into Date values and formats them. Each implementation parses one
 * input shape in createDate: epoch numbers, "EEE, dd MMM yyyy HH:mm:ss GMT",
 * "yyyy-MM-ddTHH:mm:ssZ" or UTC "yyyy-MM-dd HH:mm:ss". Malformed input is reported as
 * IllegalArgumentException. Abstract.createString parses through createDate, then formats with the
 * caller's pattern.
 */
package com.elvavia.taxi.util

import com.elvavia.taxi.App
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

interface TimeConverter {
    fun createDate(time: String): Date
    fun createString(time: String, pattern: String): String

    abstract class Abstract : TimeConverter {
        override fun createString(time: String, pattern: String): String {
            // Output uses the app's supported locale and the Europe/Kyiv zone, whatever the device
            // zone is.
            return SimpleDateFormat(pattern, App.supportedAppLocale.raw).apply {
                timeZone = TimeZone.getTimeZone("Europe/Kyiv")
            }.format(createDate(time))
        }
    }

    class Timestamp (private val isSeconds: Boolean = false) : Abstract() {
        override fun createDate(time: String): Date {
            return try {
                // With isSeconds, "90" becomes 90,000 ms; otherwise it becomes 90 ms. A
                // non-numeric string fails toLong and is rethrown as IllegalArgumentException.
                Date(time.toLong() * if (isSeconds) 1000 else 1)
            } catch (e: NumberFormatException) {
                throw IllegalArgumentException("provided time=$time formatted is not a timestamp string")
            }
        }
    }

    class ServerTime : Abstract() {
        override fun createDate(time: String): Date {
            return try {
                val serverZone = TimeZone.getTimeZone("UTC")
                val parser = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH).apply {
                    timeZone = serverZone
                }
                // The " GMT" suffix is stripped, and the rest is parsed as UTC with English day
                // and month names.
                val parse = parser.parse(time.replace(" GMT", ""))!!
                // A Date holds no zone, so switching the Calendar to the default zone leaves the
                // parsed instant unchanged.
                Calendar.getInstance(serverZone).apply {
                    timeInMillis = parse.time
                    timeZone = TimeZone.getDefault()
                }.time
            } catch (e: ParseException) {
                throw IllegalArgumentException("provided time=$time format does not match EEE, dd MMM yyyy HH:mm:ss GMT pattern")
            }
        }
    }

    class ISO8061ToLocal : Abstract() {

        private val utcToLocal: TimeConverter = UTCToLocal()

        override fun createDate(time: String): Date {
            return try {
                // expects 'T' as date/time separator and a trailing 'Z' right after the seconds
                if (time.getOrNull(10) != 'T' || time.getOrNull(19) != 'Z') {
                    throw IllegalArgumentException()
                }
                // The ISO text is reshaped to "yyyy-MM-dd HH:mm:ss" and handed to UTCToLocal. Its
                // exception is caught below and rethrown with this format's message.
                utcToLocal.createDate(time.replace("T", " ").replace("Z", ""))
            } catch (e: IllegalArgumentException) {
                throw IllegalArgumentException("provided time=$time format does not match yyyy-MM-ddTHH:mm:ssZ pattern")
            }
        }
    }

    class UTCToLocal : Abstract() {
        override fun createDate(time: String): Date {
            return try {
                val serverZone = TimeZone.getTimeZone("UTC")
                // Unlike ServerTime, parsing here uses the device locale.
                val parser = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).apply {
                    timeZone = serverZone
                }
                val parse = parser.parse(time)!!
                Calendar.getInstance(serverZone).apply {
                    timeInMillis = parse.time
                    timeZone = TimeZone.getDefault()
                }.time
            } catch (e: ParseException) {
                throw IllegalArgumentException("provided time=$time format does not match yyyy-MM-dd HH:mm:ss pattern")
            }
        }
    }
}
