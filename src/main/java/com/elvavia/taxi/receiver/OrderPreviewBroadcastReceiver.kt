/*
 * Routes three order-preview actions to matching callback methods. Each action reads its payload
 * from the same DATA key, but with a different type: a PreviewOrderResponse parcelable for a new
 * order, a status string, or a comma-separated coordinate string for the driver's location.
 */
package com.elvavia.taxi.receiver

import android.content.Context
import android.content.Intent
import com.elvavia.taxi.model.PreviewOrderResponse

class OrderPreviewBroadcastReceiver(private val callback: Callback) :
    BaseBroadcastReceiver(setOf(PREVIEW_ORDER_RECEIVED, PREVIEW_ORDER_STATUS_UPDATED, PREVIEW_DRIVER_LOCATION_UPDATED)) {

    companion object {
        const val PREVIEW_ORDER_RECEIVED = "com.elvavia.taxi.ORDER_PREVIEW_RECEIVED"
        const val PREVIEW_ORDER_STATUS_UPDATED = "com.elvavia.taxi.ORDER_PREVIEW_STATUS_UPDATED"
        const val PREVIEW_DRIVER_LOCATION_UPDATED = "com.elvavia.taxi.PREVIEW_DRIVER_LOCATION_UPDATED"
        const val DATA = "ORDER_PREVIEW_DATA"
    }

    interface Callback {
        fun onPreviewOrderReceived(response: PreviewOrderResponse)
        fun onPreviewStatusUpdated(newStatus: String)
        fun onPreviewDriverLocationUpdated(latitude: Double, longitude: Double)
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            PREVIEW_ORDER_RECEIVED -> {
                intent.getParcelableExtra<PreviewOrderResponse?>(DATA)?.let {
                    callback.onPreviewOrderReceived(it)
                }
            }
            PREVIEW_ORDER_STATUS_UPDATED -> {
                intent.getStringExtra(DATA)?.let {
                    // A status that is missing or empty is skipped.
                    if (it.isNotEmpty()) {
                        callback.onPreviewStatusUpdated(it)
                    }
                }
            }
            PREVIEW_DRIVER_LOCATION_UPDATED -> {
                intent.getStringExtra(DATA)?.let {
                    // Expected format: "latitude,longitude"; malformed data is ignored
                    runCatching {
                        // For example, "52.1,21.0" gives latitude 52.1 and longitude 21.0, and any
                        // parts after the second are ignored. A missing second part or non-numeric
                        // text throws inside runCatching, so no callback fires.
                        val locationString = it.split(",")
                        val latitude = locationString[0].toDouble()
                        val longitude = locationString[1].toDouble()
                        // The callback also runs inside runCatching, so any exception it throws is
                        // swallowed here.
                        callback.onPreviewDriverLocationUpdated(latitude, longitude)
                    }
                }
            }
        }
    }

}
