/*
 * Ignores its input and returns a stream that fires once a second, without end, by repeating a
 * one-second timer.
 */
package com.elvavia.taxi.presenter

import io.reactivex.Flowable
import java.util.concurrent.TimeUnit
import org.reactivestreams.Publisher

internal object ShowPaidTimerRepeater : Function1<Flowable<Any>, Publisher<*>> {
    override fun invoke(flowable: Flowable<Any>): Publisher<*> = Flowable.timer(1, TimeUnit.SECONDS).repeat()
}
