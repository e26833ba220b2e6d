/*
 * Stateless handler for loaded notifications that discards the list without reading it.
 */
package com.elvavia.taxi.interactor

import com.elvavia.taxi.model.NotificationDto

internal object GetNotificationsSuccessCallback: (List<NotificationDto>) -> Unit {
    override fun invoke(p1: List<NotificationDto>) {

    }
}
