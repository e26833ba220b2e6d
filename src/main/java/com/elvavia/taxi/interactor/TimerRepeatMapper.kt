/*
 * Ignores its input and returns a flowable emitting every 16 seconds forever.
 */
package com.elvavia.taxi.interactor

import io.reactivex.Flowable
import org.reactivestreams.Publisher
import java.util.concurrent.TimeUnit

internal object TimerRepeatMapper : (Flowable<Any>) -> Publisher<*> {
    override fun invoke(t: Flowable<Any>): Publisher<*> {
        return Flowable.timer(16, TimeUnit.SECONDS).repeat()
    }
}
