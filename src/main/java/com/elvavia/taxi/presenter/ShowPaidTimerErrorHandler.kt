package com.elvavia.taxi.presenter

// Timer errors are ignored.
internal object ShowPaidTimerErrorHandler : Function1<Throwable, Unit> {
    /**
     * Any Throwable is accepted, and nothing is logged or shown.
     */
    override fun invoke(e: Throwable) {}
}
