/*
 * Holds a socket connection only while a client is bound. Binding connects with the token from the
 * intent and registers the socket receiver, and unbinding closes both. Byte messages broadcast to
 * the receiver go out through the socket.
 */
package com.elvavia.taxi.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import com.elvavia.taxi.receiver.SocketBroadcastReceiver
import com.elvavia.taxi.util.socket.DefaultSocketManager
import com.elvavia.taxi.util.socket.SocketManager

class OrderPreviewService : Service(), SocketBroadcastReceiver.Callback {
    private val socketManager: SocketManager = DefaultSocketManager(true)
    private val socketReceiver = SocketBroadcastReceiver(this)

    companion object {
        private const val EXTRA_TOKEN = "token"

        // Builds the intent that binding needs; the token travels as a string extra.
        fun newIntent(packageContext: Context, token: String): Intent {
            return Intent(packageContext, OrderPreviewService::class.java)
                .putExtra(EXTRA_TOKEN, token)
        }
    }

    /**
     * Returns no binder, so binding only ties the connection to the client's binding; a missing
     * token extra is passed to connect as an empty string.
     */
    override fun onBind(intent: Intent): IBinder? {
        val token = intent.getStringExtra(EXTRA_TOKEN) ?: ""
        socketManager.connect(token)
        socketReceiver.register(this)
        return null
    }

    override fun onUnbind(intent: Intent?): Boolean {
        socketManager.close()
        socketReceiver.unregister(this)
        return super.onUnbind(intent)
    }

    override fun sendByteMessage(message: ByteArray) {
        socketManager.sendByteMessage(message)
    }
}
