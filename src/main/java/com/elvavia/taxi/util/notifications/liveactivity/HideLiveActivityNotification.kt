/*
 * Cancels the live-activity notification for a request instead of posting one. It has no
 * subscriptions, so disposable returns a new, empty CompositeDisposable.
 */
package com.elvavia.taxi.util.notifications.liveactivity

import com.elvavia.taxi.model.order.Order
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class HideLiveActivityNotification : LiveActivityNotification {

    private val requestId: String

    constructor(requestId: String) {
        this.requestId = requestId
    }

    constructor(order: Order) : this(requestId = order.id)

    override fun show() {
        LiveActivityNotification.hide(requestId)
    }

    override fun disposable(): Disposable = CompositeDisposable()
}
