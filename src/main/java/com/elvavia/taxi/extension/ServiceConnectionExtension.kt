package com.elvavia.taxi.extension

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

/**
 * A connection that ignores both callbacks, for binding a service only to keep it alive.
 */
fun emptyServiceConnection(): ServiceConnection = object : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {}

    override fun onServiceDisconnected(name: ComponentName?) {}
}
