/*
 * Shows a ride-rating notification for a request. The expanded layout carries an address taken
 * from a waypoint, and the collapsed layout shows only the title. show renders right away and
 * again when address translation completes. The address therefore appears first as the raw
 * waypoint name and then in translated form.
 */
package com.elvavia.taxi.util.notifications.liveactivity

import android.widget.RemoteViews
import com.elvavia.taxi.R
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.model.order.WayPoint

class EvaluateLiveActivityNotification : AbstractLiveActivityNotification {

    private val addressTranslate: LiveActivityAddressTranslate

    private var translatedAddress: String

    constructor(address: WayPoint?, requestId: String) : super(
        requestId, AbstractLiveActivityNotification.Properties(true, false, false)
    ) {
        addressTranslate = LiveActivityAddressTranslate(address)
        translatedAddress = address?.name ?: ""
    }

    /**
     * Uses the last waypoint; an empty waypoint list gives null and an empty address.
     */
    constructor(order: Order) : this(address = order.waypoints.lastOrNull(), requestId = order.id)

    override fun show() {
        // If translate returns an immediate value (no addresser id), the value and the completion
        // render arrive during subscribe. That render happens before the one on the next line.
        disposables.add(addressTranslate.translate()
            .subscribe({ translatedAddress = it }, {}, { super.show() }))
        super.show()
    }

    override fun createCollapsedLayout(packageName: String): RemoteViews = RemoteViews(
        packageName, R.layout.live_activity_notification_evaluate_collapsed
    ).apply {
        setTextViewText(R.id.tvTitle, context.getString(R.string.mark_ride))
    }

    override fun createExpandedLayout(packageName: String): RemoteViews = RemoteViews(
        packageName, R.layout.live_activity_notification_evaluate_expanded
    ).apply {
        setTextViewText(R.id.tvTitle, context.getString(R.string.mark_ride))
        setTextViewText(R.id.tvAddress, translatedAddress)
    }

    override fun createTitle(): String = context.getString(R.string.mark_ride)
}
