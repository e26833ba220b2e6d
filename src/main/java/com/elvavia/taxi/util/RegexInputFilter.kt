/*
 * An InputFilter that tests each typed or pasted character alone against the regex and drops those
 * that fail, keeping spans when the source has them.
 */
package com.elvavia.taxi.util

import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import java.util.regex.Pattern

class RegexInputFilter(private val regex: String) : InputFilter {

    override fun filter(
        source: CharSequence, start: Int, end: Int,
        dest: Spanned?, dstart: Int, dend: Int
    ): CharSequence? {
        val builder = StringBuilder(end - start)
        var allCharsAllowed = true
        for (i in start until end) {
            val c = source[i]
            if (isCharAllowed(c)) {
                builder.append(c)
            } else {
                allCharsAllowed = false
            }
        }
        return when {
            // Null tells the framework to accept the input unchanged.
            allCharsAllowed -> null
            source is Spanned -> {
                // A null span kind passes every span type from the source to the filtered copy.
                val spannableString = SpannableString(builder)
                /*
                 * Keep the source's spans on the filtered text.
                 */
                TextUtils.copySpansFrom(
                    source, start, builder.length, null,
                    spannableString, 0
                )
                spannableString
            }
            else -> {
                builder
            }
        }
    }

    private fun isCharAllowed(c: Char): Boolean {
        // The pattern is compiled for each character and must match it whole: with "[0-9]",
        // pasting "a1b2" leaves "12".
        return Pattern.compile(regex).matcher(c.toString()).matches()
    }

}
