/*
 * Defines the contract for live-activity notifications. show posts or updates one, and disposable
 * exposes what an implementation holds so callers can cancel it. The companion cancels under
 * NOTIFICATION_TAG with an integer id, so it only removes a notification posted under that same
 * tag and id.
 */
package com.elvavia.taxi.util.notifications.liveactivity

import android.app.NotificationManager
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.elvavia.taxi.App
import io.reactivex.disposables.Disposable

interface LiveActivityNotification {

    companion object {

        const val NOTIFICATION_TAG = "LiveActivityNotification"

        const val EXTRA_LIVE_ACTIVITY_REQUEST = "live-activity-request"

        /**
         * The id is requestId.hashCode(). Distinct request ids with colliding hashes target the
         * same notification.
         */
        fun hide(requestId: String) = hide(id = requestId.hashCode())

        fun hide(id: Int) = App.instance.getSystemService(Context.NOTIFICATION_SERVICE)
            .let { (it as NotificationManager).cancel(NOTIFICATION_TAG, id) }
    }

    class LiveActivityRequest(val action: String, val requestId: String) : Parcelable {

        /**
         * Reads fields in the order writeToParcel writes them, action then requestId; a null
         * string throws at !!.
         */
        constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!)

        override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
            writeString(action)
            writeString(requestId)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<LiveActivityRequest> {
            override fun createFromParcel(parcel: Parcel): LiveActivityRequest = LiveActivityRequest(parcel)
            override fun newArray(size: Int): Array<LiveActivityRequest?> = arrayOfNulls(size)
        }
    }

    fun show()

    fun disposable(): Disposable
}
