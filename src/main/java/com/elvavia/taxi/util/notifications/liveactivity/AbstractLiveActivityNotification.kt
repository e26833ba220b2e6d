/*
 * Posts or refreshes one custom-view notification for a single order, identified by requestId.
 * show() checks that an order is stored, ensures the channel exists and builds a tap intent into
 * MainOrderActivity. It then asks subclasses for the title and the collapsed and expanded
 * RemoteViews. It posts under a fixed tag and an id derived from requestId, so every call replaces
 * the previous notification for that order. Subclasses use the protected context, disposables and
 * newPendingIntent, and disposing disposable() cancels whatever they subscribed.
 */
package com.elvavia.taxi.util.notifications.liveactivity

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.elvavia.taxi.R
import com.elvavia.taxi.ui.activity.MainOrderActivity
import com.elvavia.taxi.util.UserSettingsPref

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import com.elvavia.taxi.App
import com.elvavia.taxi.features.language.interactor.DefaultLocaleStorage

abstract class AbstractLiveActivityNotification(
  protected val requestId: String,
  private val properties: Properties = Properties()
) : LiveActivityNotification {

  /**
   * Resolved once, on first access, from the application instance, which is passed through
   * DefaultLocaleStorage.adjustContext before subclasses read strings or system services from it.
   */
  protected val context: Context by lazy(fun(): App = App.instance.also {
    DefaultLocaleStorage.getInstance().adjustContext(it)
  })

  /**
   * Shared with subclasses for their subscriptions and returned as is by disposable(), so one
   * dispose() call cancels them all.
   */
  protected val disposables: CompositeDisposable = CompositeDisposable()

  override fun disposable(): Disposable = disposables

  override fun show() {

    // With no stored order for requestId, the notification is removed instead of posted. This
    // check runs on every show(), including repeated refreshes.
    val order = UserSettingsPref.getOrder(requestId)
    if (order == null) {

      LiveActivityNotification.hide(requestId)

      return
    }

    val notificationManager =
      context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    // Channels exist only from API 26. Creating an already existing channel again does not
    // duplicate it, so calling this on every show() is fine.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      notificationManager.createNotificationChannel(
        NotificationChannel(
          CHANNEL_ID,
          CHANNEL_ID,
          NotificationManager.IMPORTANCE_DEFAULT
        )
      )
    }

    val packageName = context.packageName
    // The same requestId always yields the same id, so together with the fixed tag each show()
    // updates the existing notification instead of adding another.
    val requestCode = requestId.hashCode()
    val actionIntent =
      Intent(context, MainOrderActivity::class.java).apply {
        // Using requestId as the action keeps the intents of different orders distinct, because
        // PendingIntent matching compares actions but not extras. With request code 0 below, they
        // would otherwise share one PendingIntent.
        action = requestId
        if (properties.openCurrentOrder) {
          putExtra("extra_order_id", requestId)
        }
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
      }
    // FLAG_UPDATE_CURRENT rewrites the extras of a matching PendingIntent. FLAG_IMMUTABLE
    // satisfies the mutability flag that apps targeting API 31 or later must set.
    val actionPendingIntent =
      PendingIntent.getActivity(
        context, 0, actionIntent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
      )

    @Suppress("DEPRECATION") val builder = NotificationCompat.Builder(context, CHANNEL_ID)
      .setContentTitle(createTitle())
      .setColor(ContextCompat.getColor(context, R.color.notificationSmallIconBackground))
      .setSmallIcon(R.drawable.ic_notification_small_icon)
      .setStyle(NotificationCompat.DecoratedCustomViewStyle())

    val notification = builder
      .setCustomContentView(createCollapsedLayout(packageName))
      .setCustomBigContentView(
        createExpandedLayout(
          packageName
        )
      )
      .setContentIntent(actionPendingIntent)
      .setAutoCancel(properties.autoCancel)
      .setOngoing(properties.ongoing)
      .setOnlyAlertOnce(true)
      .build()

    notificationManager.notify("LiveActivityNotification", requestCode, notification)
  }

  /**
   * Builds tap targets for subclasses. The action both labels the request carried in the extra and
   * separates PendingIntents, while the request code derived from requestId separates orders.
   */
  protected fun newPendingIntent(action: String, requestId: String): PendingIntent {
    val intent = Intent(context, MainOrderActivity::class.java)
      .putExtra(
        "live-activity-request",
        LiveActivityNotification.LiveActivityRequest(action, requestId)
      )
      .setAction(action)
    return PendingIntent.getActivity(
      context, requestId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
  }

  protected abstract fun createTitle(): String

  protected abstract fun createCollapsedLayout(packageName: String): RemoteViews

  protected abstract fun createExpandedLayout(packageName: String): RemoteViews

  /**
   * The defaults give a persistent notification that stays after a tap and opens the current
   * order.
   */
  class Properties(
    val autoCancel: Boolean = false,
    val ongoing: Boolean = true,
    val openCurrentOrder: Boolean = true,
  )

  companion object {
    private const val CHANNEL_ID = "push_notification_838_live_activities"
  }
}
