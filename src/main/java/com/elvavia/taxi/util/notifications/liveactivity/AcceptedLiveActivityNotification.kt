/*
 * Shows the driver-on-the-way notification for an accepted order, with an arrival time text, car
 * details and a progress bar drawn by LiveActivityProgress. When built from an Order, the order's
 * arrival duration supplies the first time text. show() feeds each fetched duration into time and
 * percent and re-posts through the base class. A one-second timer also re-posts, so the views are
 * redrawn with the latest values. Both subscriptions are kept in the shared disposables.
 */
package com.elvavia.taxi.util.notifications.liveactivity

import android.widget.RemoteViews

import com.elvavia.taxi.App
import com.elvavia.taxi.R
import com.elvavia.taxi.model.Location
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.TaxiServicePreference

import io.reactivex.Flowable

import java.util.concurrent.TimeUnit

class AcceptedLiveActivityNotification(
  private var time: String,
  private val carNumber: String,
  private val carModel: String,
  private val carColor: String,
  private val startPointLocation: Location, requestId: String
) : AbstractLiveActivityNotification(
  requestId
) {

  /**
   * Missing trip fields become empty strings, and a missing first waypoint becomes Location(0.0,
   * 0.0).
   */
  constructor(order: Order) : this(
    provideTime(order),
    order.trip?.number ?: "",
    order.trip?.model ?: "",
    order.trip?.color ?: "",
    (order.waypoints.firstOrNull()?.location ?: Location(0.0, 0.0)), order.id
  )

  private var percent = 0

  private val liveActivityProgress =
    LiveActivityProgress(requestId, R.id.pgTrip, R.id.ivThumb)

  override fun show() {
    // Read once per show(). It decides whether emitted durations move the progress bar or the bar
    // stays fixed at 50 percent.
    val dynamicPush = TaxiServicePreference.dynamicPushEnabled
    liveActivityProgress.fetchDurationFromCarToPoint(startPointLocation).subscribe(
      { duration ->
        if (dynamicPush) {
          percent = duration.percent
        }
        // Whole minutes are shown, and anything under one minute is raised to 1. For example, 150
        // s gives 2 and 40 s gives 1.
        time = if ((duration.timeSeconds / 60) > 0) {
          "~ " + String.format(
            context.getString(R.string.min_format), (duration.timeSeconds / 60)
          )
        } else {
          "~ " + String.format(
            context.getString(R.string.min_format), 1
          )
        }
        super.show()
      },
      { })
      .let { disposables.add(it) }

    // Without dynamic push, the first post does not wait for a duration to arrive, and the bar
    // stays at the midpoint.
    if (!dynamicPush) {
      percent = 50
      super.show()
    }
    // Re-render the notification every second
    Flowable.interval(1, TimeUnit.SECONDS).compose(Rx2Utils.runFlowableInBackground())
      .subscribe(
        {
          // Each tick redraws with the current time and percent. Through the base class, it also
          // removes the notification once the stored order is gone.
          super.show()
        },
        { })
      .let { disposables.add(it) }
  }

  override fun createCollapsedLayout(packageName: String): RemoteViews {
    val collapsedLayout = RemoteViews(packageName, R.layout.live_activity_notification_accepted_collapsed)
      .also {
        it.setTextViewText(R.id.tvTitle, context.getString(R.string.driver_on_the_way))
        it.setTextViewText(R.id.tvTime, time)
      }
    liveActivityProgress.applyToCollapsedState(collapsedLayout,percent)
    return collapsedLayout
  }
  override fun createExpandedLayout(packageName: String): RemoteViews {
    val expandedLayout = RemoteViews(packageName, R.layout.live_activity_notification_accepted_expanded)
      .also {
        it.setTextViewText(R.id.tvTitle, context.getString(R.string.driver_on_the_way))
        it.setTextViewText(R.id.tvMessage, context.getString(R.string.time_submitting_car_text))
        it.setTextViewText(R.id.tvTime, time)
        // The model goes on the first line and the color, in parentheses, on the second.
        it.setTextViewText(R.id.tvModelAndColor, "$carModel\n($carColor)")
        it.setTextViewText(R.id.tvNumber, carNumber)
      }
    liveActivityProgress.applyToExpandedState(expandedLayout,percent)
    return expandedLayout
  }

  override fun createTitle(): String =context.getString(R.string.driver_on_the_way)

  companion object {
    private fun provideTime(order: Order): String {
      val context = App.instance
      // driverArriveDuration is treated as seconds, and zero or negative gives empty text. For
      // example, 90 gives 1 minute, and 30 gives 0, which is then raised to 1.
      return if (order.driverArriveDuration > 0) {
        val minutes = order.driverArriveDuration / 60
        if (minutes > 0) {
          "~ " + String.format(
            context.getString(R.string.min_format), minutes
          )
        } else {
          "~ " + String.format(
            context.getString(R.string.min_format), 1
          )
        }
      } else {
        ""
      }
    }
  }
}
