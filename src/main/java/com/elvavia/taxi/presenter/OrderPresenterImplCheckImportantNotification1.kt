/*
 * Notification callback: it shows a non-null notification 1.5 seconds later, only if it arrived
 * less than maxDelay milliseconds after time and the presenter has no route built.
 */
package com.elvavia.taxi.presenter

import com.elvavia.taxi.model.AppNotification
import com.elvavia.taxi.util.RunnableMethod

internal class OrderPresenterImplCheckImportantNotification1(
    private val time: Long,
    private val maxDelay: Long,
    private val impl: OrderPresenterImpl
) : Function1<AppNotification?, Unit> {
    override operator fun invoke(notification: AppNotification?) {
        // Only show the notification if it arrived within the allowed delay
        if (System.currentTimeMillis() - time < maxDelay && !impl.isWhereAddress() && notification != null) {
            impl.handlers.add({ impl.view?.showImportantNotification(notification) }, RunnableMethod.PostDelayed(1500))
        }
    }
}
