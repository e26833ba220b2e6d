/*
 * Passes the raw byte array carried under DATA with the socket byte-message action to
 * sendByteMessage. A broadcast without the array is dropped, and nothing is decoded here.
 */
package com.elvavia.taxi.receiver

import android.content.Context
import android.content.Intent

class SocketBroadcastReceiver(private val callback: Callback) :
    BaseBroadcastReceiver(setOf(BYTE_MESSAGE)) {

    companion object {
        const val BYTE_MESSAGE = "com.elvavia.taxi.SOCKET_BYTE_MESSAGE"
        const val DATA = "SOCKET_DATA"
    }

    interface Callback {
        fun sendByteMessage(message: ByteArray)
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            BYTE_MESSAGE -> {
                intent.getByteArrayExtra(DATA)?.let {
                    callback.sendByteMessage(it)
                }
            }
        }
    }

}
