/*
 * Keeps keyed callbacks and pushes each emitted value to the newest one on the Android main
 * thread. The first key starts a single subscription to the internal subject, and removing the
 * last key clears it. Values emitted while no key is registered are dropped.
 */
package com.elvavia.taxi.util

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.schedulers.Schedulers

class ResentSubscriberObserver<T : Any> {
    private val observable = PublishSubject.create<T>()
    private val subscriptions = linkedMapOf<String, (T) -> Unit>()
    private val disposable = CompositeDisposable()

    fun subscribe(key: String, observer: (T) -> Unit) {
        // A repeated key is ignored, so the first callback keeps its place in insertion order.
        if (subscriptions.containsKey(key)) return

        subscriptions[key] = observer
        // Starting only on the first key keeps one upstream subscription however many keys are
        // added.
        if (subscriptions.size == 1) {
            startObserving()
        }
    }

    fun unsubscribe(key: String) {
        subscriptions.remove(key)
        if (subscriptions.size == 0) {
            stopObserving()
        }
    }

    fun emit(value: T) {
        observable.onNext(value)
    }

    private fun startObserving() {
        val subscription = observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                // only the most recently added subscriber receives the value
                { subscriptions.entries.lastOrNull()?.value?.invoke(it) },
                { }
            )

        disposable.add(subscription)
    }

    private fun stopObserving() {
        disposable.clear()
    }
}
