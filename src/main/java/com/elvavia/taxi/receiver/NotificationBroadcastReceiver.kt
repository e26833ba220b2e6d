/*
 * Listens for the personal-message broadcast and hands the PersonalMessage parcelable stored under
 * DATA to the callback. The owner registers and unregisters it through the base class.
 */
package com.elvavia.taxi.receiver

import android.content.Context
import android.content.Intent
import com.elvavia.taxi.model.PersonalMessage

class NotificationBroadcastReceiver(private val callback: Callback) :
    BaseBroadcastReceiver(setOf(PERSONAL_MESSAGE)) {

    companion object {
        const val PERSONAL_MESSAGE = "com.elvavia.taxi.NOTIFICATION_PERSONAL_MESSAGE"
        const val DATA = "NOTIFICATION_DATA"
    }

    interface Callback {
        fun showPersonalMessage(message: PersonalMessage)
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            PERSONAL_MESSAGE -> {
                // An intent without this extra, or with a null value, is dropped silently and the
                // callback is not called.
                intent.getParcelableExtra<PersonalMessage?>(DATA)?.let {
                    callback.showPersonalMessage(it)
                }
            }
        }
    }

}
