/*
 * Renders a PIN of up to four digits as styled text, with the digits joined by spaced, colored
 * dashes. formatPin shows only the digits entered so far and can color them to mark an error.
 * formatPinHint always shows four positions and colors entered and pending ones differently. Both
 * read colors and strings through App.instance.
 */
package com.elvavia.taxi.util

import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.core.content.ContextCompat
import com.elvavia.taxi.App
import com.elvavia.taxi.R
import com.elvavia.taxi.extension.changeColor

object PinUtils
{
    fun formatPin(pin: String, isError: Boolean = false): CharSequence
    {
        // Positions past the PIN's end default to '0', but formatPin appends only as many digits
        // as the PIN holds.
        var color1: Spanned = SpannableString(pin.getOrElse(0) { '0' }.toString())
        var color2: Spanned = SpannableString(pin.getOrElse(1) { '0' }.toString())
        var color3: Spanned = SpannableString(pin.getOrElse(2) { '0' }.toString())
        var color4: Spanned = SpannableString(pin.getOrElse(3) { '0' }.toString())
        if(isError) {
            val color = ContextCompat.getColor(App.instance, R.color.colorRedLight1)
            color1 = color1.changeColor(color, 0, 1)
            color2 = color2.changeColor(color, 0, 1)
            color3 = color3.changeColor(color, 0, 1)
            color4 = color4.changeColor(color, 0, 1)
        }

        val separatorColor = ContextCompat.getColor(App.instance, R.color.pinHint)
        // The range 4 to 5 covers only the dash in the nine-character separator.
        val separator1 = "    -    ".changeColor(separatorColor, 4, 5)
        val separator2 = "    -    ".changeColor(separatorColor, 4, 5)
        val separator3 = "    -    ".changeColor(separatorColor, 4, 5)
        val spannableStringBuilder = SpannableStringBuilder()

        // An empty PIN yields empty text, and characters after the fourth are never shown.
        if (pin.isNotEmpty()) spannableStringBuilder.append(color1)
        if (pin.length > 1) spannableStringBuilder.append(separator1).append(color2)
        if (pin.length > 2) spannableStringBuilder.append(separator2).append(color3)
        if (pin.length > 3) spannableStringBuilder.append(separator3).append(color4)

        return spannableStringBuilder
    }

    fun formatPinHint(pin: String): CharSequence
    {
        // Example: for "12" the first two positions take "#F3F7FA" and show 1 and 2, while the
        // last two take "#8394A8" and show 0.
        val color1 = if(pin.isEmpty()) "#8394A8" else "#F3F7FA"
        val color2 = if(pin.length < 2) "#8394A8" else "#F3F7FA"
        val color3 = if(pin.length < 3) "#8394A8" else "#F3F7FA"
        val color4 = if(pin.length < 4) "#8394A8" else "#F3F7FA"

        // digitToInt throws IllegalArgumentException if a PIN character is not a decimal digit.
        val digit1 = Html.fromHtml(App.instance.getString(R.string.colored_number_format, color1, pin.getOrElse(0) { '0' }.digitToInt()))
        val digit2 = Html.fromHtml(App.instance.getString(R.string.colored_number_format, color2, pin.getOrElse(1) { '0' }.digitToInt()))
        val digit3 = Html.fromHtml(App.instance.getString(R.string.colored_number_format, color3, pin.getOrElse(2) { '0' }.digitToInt()))
        val digit4 = Html.fromHtml(App.instance.getString(R.string.colored_number_format, color4, pin.getOrElse(3) { '0' }.digitToInt()))

        val separatorColor = ContextCompat.getColor(App.instance, R.color.pinHint)
        // Here the whole separator, range 0 to 9, is colored, and the one separator is appended
        // three times.
        val separator = "    -    ".changeColor(separatorColor, 0, 9)
        val spannableStringBuilder = SpannableStringBuilder(digit1)
            .append(separator)
            .append(digit2)
            .append(separator)
            .append(digit3)
            .append(separator)
            .append(digit4)

        return spannableStringBuilder
    }
}
