/*
 * Forwards the phone-number-changed broadcast to the callback as a bare signal. No intent data is
 * read, and any other action is ignored.
 */
package com.elvavia.taxi.receiver

import android.content.Context
import android.content.Intent

class PhoneNumberChangedBroadcastReceiver(private val callback: Callback) :
    BaseBroadcastReceiver(setOf(PHONE_NUMBER_CHANGED)) {

    companion object {
        const val PHONE_NUMBER_CHANGED = "com.elvavia.taxi.PHONE_NUMBER_CHANGED"
    }

    interface Callback {
        fun onPhoneNumberChanged()
    }

    override fun onReceive(
        context: Context,
        intent: Intent
    ) {
        when (intent.action) {
            PHONE_NUMBER_CHANGED -> callback.onPhoneNumberChanged()
        }
    }
}
