/*
 * Callable that starts the fragment's notification circle animation with true.
 */
package com.elvavia.taxi.ui.fragment

private class CreateOrderFragmentShowUnreadNotification11(
    private val fragment: CreateOrderFragment
) : () -> Unit {
    override fun invoke() {
        fragment.startNotificationCircleAnim(true)
    }
}
