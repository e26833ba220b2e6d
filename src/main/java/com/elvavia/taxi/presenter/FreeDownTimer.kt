/*
 * Counts down the free period in one-second ticks, showing the formatted remaining time on the
 * presenter's view and replacing the timer with a message when it ends.
 */
package com.elvavia.taxi.presenter

import android.os.CountDownTimer
import com.elvavia.taxi.util.TimeFormatHelper

class FreeDownTimer internal constructor(
    millisInFuture: Long,
    private val presenter: PerformanceOrderPresenterImpl
) : CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        val timeToStr = TimeFormatHelper.formatTimeToString(millisUntilFinished)
        presenter.view?.onShowFreeDownTime(timeToStr)
    }

    override fun onFinish() {
        presenter.view?.hideTimer()
        // Preorders get the planned message with the order's assignedTZ; other orders get the
        // hurry-up prompt.
        if (presenter.order.isPreorder) {
            presenter.view?.onShowPlannedMessage(presenter.order.assignedTZ)
        } else {
            presenter.view?.onShowHurryUpMessage()
        }
    }
}
