/*
 * Lets the user pick a preorder day, hour and minute with three number pickers and returns the
 * chosen time as the activity result. The day list runs from now to maxPreorderTime hours ahead.
 * Every picker change rebuilds timestamp from the selected day's millis plus the picked hour and
 * minute, refreshes the label, and enables the plan button only inside the window that starts
 * minPreorderTime minutes from now. The plan button checks the window again before returning,
 * while the for-now button returns 0.
 */
package com.elvavia.taxi.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.elvavia.taxi.App
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ActivityPreorderBinding
import com.elvavia.taxi.extension.toSp
import com.elvavia.taxi.util.DisplayUtils
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.TextSize
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.max

class PreorderActivity : BaseActivity() {
    /**
     * The candidate result: it starts as now, is replaced by the launch extra, and is then
     * rewritten by every picker change.
     */
    private var timestamp = System.currentTimeMillis()
    /**
     * Holds one entry per 24-hour step, from one second before first access up to the horizon; for
     * example 48 hours gives three entries. Each entry keeps the current time of day rather than
     * midnight and is labelled either today or dd.MM.
     */
    private val displayedDays by lazy {
        val currentTime = System.currentTimeMillis()
        val startTime = currentTime - 1000
        val endTime = currentTime + TimeUnit.HOURS.toMillis(TaxiServicePreference.maxPreorderTime.toLong())
        val foundDays = mutableListOf<Long>()
        var day = startTime
        while (day <= endTime) {
            foundDays.add(day)
            day += TimeUnit.DAYS.toMillis(1)
        }
        val simpleDateFormat = SimpleDateFormat("dd.MM", App.supportedAppLocale.raw)
        val today = getString(R.string.text_today)
        // The word for today is used only if its width at 22 sp fits within the screen width minus
        // 256 sp; otherwise the date is shown.
        val showShortToday = with(today) {
            TextSize(this, 22.toSp().toFloat()).width <=
                    DisplayUtils.widthInPixels() - 256.toSp()
        }
        foundDays.map { day ->
            val date = when {
                day == startTime && showShortToday -> today
                else -> {
                    val date = simpleDateFormat.format(Date(day))
                    val firstChar = date.first()
                    // Upper-cases the first character of the formatted date, which changes nothing
                    // for digits.
                    date.replaceFirst(firstChar, firstChar.toString()
                        .uppercase(Locale.ROOT).first())
                }
            }
            day to date
        }
    }
    private val binding by lazy { ActivityPreorderBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setStartTime()
        addClickListeners()
        showPreorderCost()
    }

    private fun showPreorderCost() {
        val preorderCost = intent.getDoubleExtra(EXTRA_PREORDER_COST, 0.0).toInt()
        binding.bvPlan.setText(getString(R.string.to_plan_format, preorderCost.toString()))
    }

    private fun setStartTime() {
        // A missing extra keeps now, and any time at or before now moves to the nearest allowed
        // start. A future time earlier than the minimum is kept, and updatePlanDate disables the
        // button for it.
        timestamp = intent.getLongExtra(EXTRA_TIME, timestamp)
        if (timestamp <= System.currentTimeMillis()) {
            timestamp = findNearestDate()
        }
        setUpNumberPickers()
    }

    private fun setUpNumberPickers() {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp
        var hour = calendar.get(Calendar.HOUR_OF_DAY)
        var minute = calendar.get(Calendar.MINUTE)
        var day: Pair<Long, String> = displayedDays.first()
        binding.mnpDay.minValue = 1
        binding.mnpDay.maxValue = displayedDays.size
        // Picker values are 1-based. The index of the last day starting at or before timestamp, or
        // falling on its calendar date, is shifted by one, and max maps -1 to the first day.
        binding.mnpDay.value = max(1, 1 + displayedDays
            .indexOfLast { timestamp >= it.first || isSameDay(timestamp, it.first) })
        // Picker values are 1-based, so the list index is value minus one.
        day = displayedDays[binding.mnpDay.value - 1]
        binding.mnpDay.displayedValues = displayedDays.map { it.second }.toTypedArray()
        // The listeners share the local day, hour and minute, so each change is combined with the
        // other two current values.
        binding.mnpDay.setOnValueChangedListener { _, _, newVal ->
            day = displayedDays[newVal - 1]
            updatePlanDate(day, hour, minute)
        }
        binding.mnpHour.minValue = 0
        binding.mnpHour.maxValue = 23
        binding.mnpHour.value = hour
        binding.mnpHour.displayedValues = (0..23).map {
            if (it < 10) "0$it" else it.toString()
        }.toTypedArray()
        binding.mnpHour.setOnValueChangedListener { _, _, newVal ->
            hour = newVal
            updatePlanDate(day, hour, minute)
        }
        binding.mnpMinute.minValue = 0
        binding.mnpMinute.maxValue = 59
        binding.mnpMinute.value = minute
        binding.mnpMinute.displayedValues = (0..59).map {
            if (it < 10) "0$it" else it.toString()
        }.toTypedArray()
        binding.mnpMinute.setOnValueChangedListener { _, _, newVal ->
            minute = newVal
            updatePlanDate(day, hour, minute)
        }
        // The first call fills timestamp and the label before any user input.
        updatePlanDate(day, hour, minute)
    }

    private fun updatePlanDate(day: Pair<Long, String>, hour: Int, minute: Int) {
        val currentTime = System.currentTimeMillis()
        val startTime = findNearestDate()
        val endTime = currentTime + TimeUnit.HOURS.toMillis(TaxiServicePreference.maxPreorderTime.toLong())
        val startCalendar = Calendar.getInstance()
        startCalendar.timeInMillis = startTime
        // The bounds drop seconds and milliseconds for the label; the enabled check at the end
        // uses the raw startTime and endTime.
        startCalendar[Calendar.MILLISECOND] = 0
        startCalendar[Calendar.SECOND] = 0
        val endCalendar = Calendar.getInstance()
        endCalendar.timeInMillis = endTime
        endCalendar[Calendar.MILLISECOND] = 0
        endCalendar[Calendar.SECOND] = 0
        // The bound labels take the first and last day names, with the first letter lower-cased
        // for use inside the sentence.
        val startDate = with(displayedDays.first()) {
            val firstChar = second.first()
            second.replaceFirst(firstChar,
                firstChar.toString().lowercase(Locale.ROOT).first())
        }
        val startHour = startCalendar[Calendar.HOUR_OF_DAY].let {
            if (it < 10) "0$it" else it.toString()
        }
        val startMinute = startCalendar[Calendar.MINUTE].let {
            if (it < 10) "0$it" else it.toString()
        }
        val endDate = with(displayedDays.last()) {
            val firstChar = second.first()
            second.replaceFirst(firstChar,
                firstChar.toString().lowercase(Locale.ROOT).first())
        }
        val endHour = endCalendar[Calendar.HOUR_OF_DAY].let {
            if (it < 10) "0$it" else it.toString()
        }
        val endMinute = endCalendar[Calendar.MINUTE].let {
            if (it < 10) "0$it" else it.toString()
        }
        val selectedDate = with(day.second) {
            val firstChar = first()
            replaceFirst(firstChar, firstChar.toString().lowercase(Locale.ROOT)
                .first())
        }
        val selectedHour = if (hour < 10) "0$hour" else hour.toString()
        val selectedMinute = if (minute < 10) "0$minute" else minute.toString()
        // Take the selected day's timestamp from the displayed list.
        val fixedDay = displayedDays.first { it == day }.first
        val calendar = Calendar.getInstance()
        // Hour and minute are set on the selected entry, so its seconds and milliseconds carry
        // over; for example an entry at 10:15 on the 5th with 18:30 picked gives 18:30 on the 5th.
        calendar.timeInMillis = fixedDay
        calendar[Calendar.HOUR_OF_DAY] = hour
        calendar[Calendar.MINUTE] = minute
        timestamp = calendar.timeInMillis
        // A time before the window shows the window start, a time after it shows the window end,
        // and otherwise the selection is shown.
        binding.tvPlanDate.text = when {
            timestamp < startCalendar.timeInMillis -> {
                getString(R.string.for_format_date_and_time, startDate, startHour, startMinute)
            }
            timestamp > endCalendar.timeInMillis -> {
                getString(R.string.for_format_date_and_time, endDate, endHour, endMinute)
            }
            else -> {
                getString(R.string.for_format_date_and_time,
                    selectedDate, selectedHour, selectedMinute)
            }
        }
        binding.bvPlan.isEnabled = startTime <= timestamp && timestamp <= endTime
    }

    private fun isSameDay(first: Long, second: Long): Boolean {
        // Compares year and day of year in the default time zone.
        val a = Calendar.getInstance().apply { timeInMillis = first }
        val b = Calendar.getInstance().apply { timeInMillis = second }
        return a[Calendar.YEAR] == b[Calendar.YEAR] &&
                a[Calendar.DAY_OF_YEAR] == b[Calendar.DAY_OF_YEAR]
    }

    private fun findNearestDate(): Long {
        val calendar = Calendar.getInstance()
        // Now plus minPreorderTime minutes, cut to the whole minute; for example 10:07:42 plus 30
        // gives 10:37:00.
        calendar.add(Calendar.MINUTE, TaxiServicePreference.minPreorderTime)
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.timeInMillis
    }

    private fun addClickListeners() {
        binding.toolbarView.setOnNavigationBackIconClickListener {
            finish()
        }
        binding.bvPlan.setOnClickListener {
            // The result is returned only after validateTime passes.
            if (validateTime()) {
                returnTime(timestamp)
            }
        }
        binding.bvForNow.setOnClickListener {
            // Returns 0 instead of a time.
            returnTime(0)
        }
    }

    private fun returnTime(timestamp: Long) {
        val intent = Intent()
        intent.putExtra(EXTRA_TIME, timestamp)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Both bounds are cut to the whole minute. Returns false after showing a toast when timestamp
     * is too early or too late.
     */
    private fun validateTime(): Boolean {
        val calendar = Calendar.getInstance()
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        val currentTime = calendar.timeInMillis
        val calendar2 = Calendar.getInstance()
        calendar2[Calendar.SECOND] = 0
        calendar2[Calendar.MILLISECOND] = 0
        calendar2.add(Calendar.MINUTE, TaxiServicePreference.minPreorderTime)
        val minTime = calendar2.timeInMillis
        // Counts from the minute-cut current time, so it can be up to a minute earlier than the
        // end used in updatePlanDate.
        val maxTime = currentTime + TimeUnit.HOURS.toMillis(TaxiServicePreference.maxPreorderTime.toLong())
        return when {
            timestamp < minTime -> {
                Toast.makeText(this, R.string.select_time_in_future, Toast.LENGTH_LONG).show()
                false
            }
            timestamp > maxTime -> {
                val maxCalendar = Calendar.getInstance()
                maxCalendar.timeInMillis = maxTime
                val maxHour = maxCalendar[Calendar.HOUR_OF_DAY].let {
                    if (it < 10) "0$it" else it.toString()
                }
                val maxMin = maxCalendar[Calendar.MINUTE].let {
                    if (it < 10) "0$it" else it.toString()
                }
                val message = String.format(getString(R.string.available_time_for_preorder),
                    maxHour, maxMin)
                Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                // setStartTime reads the launch extra again, so with an extra present the pickers
                // jump back to it; without one they are rebuilt from the current timestamp.
                setStartTime()
                false
            }
            else -> true
        }
    }

    companion object {
        const val EXTRA_TIME = "extra_time"
        const val EXTRA_PREORDER_COST = "extra_preorder_cost"
    }
}
