/*
 * Shows the car-search notification for one request, labelled with an address taken from a
 * waypoint. The address starts as the waypoint's raw name and is replaced once translation
 * delivers a result. A one-second interval then keeps re-rendering. Both layouts read
 * translatedAddress each time they are built, so every redraw picks up the latest value. Both
 * subscriptions go into disposables.
 */
package com.elvavia.taxi.util.notifications.liveactivity

import android.widget.RemoteViews
import com.elvavia.taxi.R
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.model.order.WayPoint
import com.elvavia.taxi.util.Rx2Utils
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

class CarSearchLiveActivityNotification : AbstractLiveActivityNotification {

    private val addressTranslate: LiveActivityAddressTranslate

    private var translatedAddress: String

    /**
     * Seeding with the raw name lets a render before translation finishes still show an address; a
     * null waypoint gives an empty string.
     */
    constructor(address: WayPoint?, requestId: String) : super(requestId) {
        addressTranslate = LiveActivityAddressTranslate(address)
        translatedAddress = address?.name ?: ""
    }

    /**
     * Uses the first waypoint; an order with no waypoints passes null and ends up with an empty
     * address.
     */
    constructor(order: Order) : this(address = order.waypoints.firstOrNull(), requestId = order.id)

    override fun show() {
        // A successful result overwrites the address, and completion triggers one render. Errors
        // are swallowed, so the raw name stays and no completion render happens.
        disposables.add(addressTranslate.translate().subscribe(
            { translatedAddress = it },
            {},
            { super.show() }
        ))
        // Refresh the notification every second while the search is running
        disposables.add(Flowable.interval(1, TimeUnit.SECONDS).compose(Rx2Utils.runFlowableInBackground()).subscribe(
            { super.show() }, {}
        ))
    }

    override fun createCollapsedLayout(packageName: String): RemoteViews = RemoteViews(
        packageName, R.layout.live_activity_notification_car_search_collapsed
    ).apply {
        setTextViewText(R.id.tvTitle, context.getString(R.string.we_select_drivers))
        // Reads the field at build time, so it shows whichever name was set most recently.
        setTextViewText(R.id.tvAddress, translatedAddress)
    }

    override fun createExpandedLayout(packageName: String): RemoteViews = RemoteViews(
        packageName, R.layout.live_activity_notification_car_search_expanded
    ).apply {
        setTextViewText(R.id.tvTitle, context.getString(R.string.we_select_drivers))
        setTextViewText(R.id.tvMessage, context.getString(R.string.wait_at_the_boarding_point))
        setTextViewText(R.id.tvAddress, translatedAddress)
    }

    override fun createTitle(): String = context.getString(R.string.we_select_drivers)
}
