/*
 * Opens the dialer or the messaging app for a phone number, and spaces out a number's digits for
 * display.
 */
package com.elvavia.taxi.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.elvavia.taxi.R

object PhoneUtils {
    /**
     * Open the dialer with specified [phone]
     * @param [phone] Phone number
     */
    fun call(context: Context, phone: String) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse(context.getString(R.string.call_uri) + phone))
        // Lets the call start an activity even when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Open SMS application with specified phone number
     * @param [phone] Phone number
     */
    fun sendSms(context: Context, phone: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("sms:$phone"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun formatFullPhoneNumber(phoneNumber: String): String {
        val phone = StringBuilder(phoneNumber.replace(" ", ""))
        // Spaces go in from the highest position down, so each insert leaves earlier positions
        // unchanged: "123456789012" becomes "1234 56 789 01 2". An 11-character input gets a
        // trailing space here, which trim removes.
        if (phone.length >= 11) phone.insert(11, ' ')
        if (phone.length >= 9) phone.insert(9, ' ')
        if (phone.length >= 6) phone.insert(6, ' ')
        if (phone.length >= 4) phone.insert(4, ' ')

        return phone.toString().trim()
    }
}
