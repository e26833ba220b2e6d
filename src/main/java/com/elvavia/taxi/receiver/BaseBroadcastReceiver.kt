/*
 * Registers the receiver for every action a subclass declares, all in one IntentFilter. Each
 * subclass supplies only its action set and its onReceive.
 */
package com.elvavia.taxi.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import com.elvavia.taxi.extension.registerNotExportedReceiver

abstract class BaseBroadcastReceiver(private val actions: Set<String>) : BroadcastReceiver() {

    fun register(context: Context) {
        val intentFilter = IntentFilter()
        actions.forEach {
            intentFilter.addAction(it)
        }
        context.registerNotExportedReceiver(this, intentFilter)
    }

    /**
     * Call this only after register with the same context, because Android throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    fun unregister(context: Context) {
        context.unregisterReceiver(this)
    }

}
