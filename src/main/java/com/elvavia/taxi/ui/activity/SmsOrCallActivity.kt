/*
 * Works as an invisible relay: it reads a phone number and an SMS-or-call flag from its intent and
 * forwards them as a broadcast to OrderBroadcastReceiver, limited to this app's package. Then it
 * finishes at once. newIntent builds the intent that starts it.
 */
package com.elvavia.taxi.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.elvavia.taxi.util.notifications.OrderBroadcastReceiver

class SmsOrCallActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing phone extra becomes an empty string.
        val phone: String = intent.getStringExtra(EXTRA_PHONE).orEmpty()
        // Without the flag the request is treated as SMS.
        val isSms = intent.getBooleanExtra(EXTRA_IS_SMS, true)

        val intent = Intent(this, OrderBroadcastReceiver::class.java)
        // The same string serves as both the action and the extra key, so the receiver can branch
        // on either.
        val extra = if (isSms) "extra_sms" else "extra_phone"
        intent.putExtra(extra, phone)
            .setAction(extra)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .setPackage(packageName)

        sendBroadcast(intent)

        finish()
    }

    companion object {

        private const val EXTRA_PHONE = "phone"
        private const val EXTRA_IS_SMS = "is-sms"

        fun newIntent(packageContext: Context, phone: String, isSms: Boolean): Intent {
            return Intent(packageContext, SmsOrCallActivity::class.java)
                .putExtra(EXTRA_PHONE, phone)
                .putExtra(EXTRA_IS_SMS, isSms)
                .setAction(if (isSms) "extra_sms" else "extra_phone")
        }
    }
}
