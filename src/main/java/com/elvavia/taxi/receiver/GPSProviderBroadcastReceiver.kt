package com.elvavia.taxi.receiver

import android.content.Context
import android.content.Intent
import android.location.LocationManager

/**
 * Reports when location providers are switched on or off in the system settings. The system
 * broadcast reaches this receiver although it is registered as not exported.
 */
class GPSProviderBroadcastReceiver(private val callback: Callback) :
    BaseBroadcastReceiver(setOf(LocationManager.PROVIDERS_CHANGED_ACTION)) {

    interface Callback {
        fun onGPSStateChanged()
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            LocationManager.PROVIDERS_CHANGED_ACTION -> callback.onGPSStateChanged()
        }
    }
}
