/*
 * On each call, shows the elapsed time since start, formatted, on the presenter's view, flagged
 * when the order is WAITING_PAUSED.
 */
package com.elvavia.taxi.presenter

import com.elvavia.taxi.model.Status
import com.elvavia.taxi.util.DateUtil
import com.elvavia.taxi.util.TimeFormatHelper

internal class ShowPaidTimerUpdater(
    private val start: Long,
    private val presenter: PerformanceOrderPresenterImpl,
) : Function1<Long, Unit> {
    override fun invoke(now: Long) {
        // The argument is unused; elapsed time comes from the local-time-corrected clock minus
        // start.
        val time = DateUtil.fixLocalTime(System.currentTimeMillis()) - start
        val textMain = TimeFormatHelper.formatTimeToString(time)

        presenter.view?.showPaidPlain(
            textMain,
            presenter.order.status == Status.WAITING_PAUSED
        )
    }

}
