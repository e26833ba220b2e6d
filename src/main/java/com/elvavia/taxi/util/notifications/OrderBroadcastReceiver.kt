package com.elvavia.taxi.util.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.elvavia.taxi.util.PhoneUtils

/**
 * Started by SmsOrCallActivity with an explicit broadcast whose action is also the extra key that
 * holds the driver's phone: opens the SMS app or the dialer.
 */
class OrderBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_SMS -> PhoneUtils.sendSms(context, intent.getStringExtra(ACTION_SMS).orEmpty())
            ACTION_PHONE -> PhoneUtils.call(context, intent.getStringExtra(ACTION_PHONE).orEmpty())
        }
    }

    private companion object {
        const val ACTION_SMS = "extra_sms"
        const val ACTION_PHONE = "extra_phone"
    }
}
