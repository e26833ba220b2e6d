/*
 * Process-wide event channels for orders, tip info and post-payments. Each next call pushes into a
 * PublishSubject, and each subscribe call wraps that subject as a Flowable. Subscribers get only
 * events emitted after they subscribe, because nothing is replayed.
 */
package com.elvavia.taxi

import com.elvavia.taxi.model.Tip
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.model.surcharge.PostPayment
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.PublishSubject

object OrderProvider {

    private val ps: PublishSubject<Order> = PublishSubject.create()
    private val psTip: PublishSubject<TipInfo> = PublishSubject.create()
    private val psPostPayment: PublishSubject<PostPayment> = PublishSubject.create()

    @JvmStatic
    fun nextOrder(order: Order) {
        ps.onNext(order)
    }

    @JvmStatic
    fun subscribe(): Flowable<Order> {
        // LATEST keeps only the newest pending order when a subscriber falls behind, dropping
        // older ones.
        return ps.toFlowable(BackpressureStrategy.LATEST)
    }

    @JvmStatic
    fun nextTipInfo(tip: Tip, order: Order? = null) {
        psTip.onNext(TipInfo(tip, order))
    }

    @JvmStatic
    fun subscribeTipInfo(): Flowable<TipInfo> {
        return psTip.toFlowable(BackpressureStrategy.LATEST)
    }

    @JvmStatic
    fun nextPostPayment(postPayment: PostPayment) {
        psPostPayment.onNext(postPayment)
    }

    @JvmStatic
    fun subscribePostPayment(): Flowable<PostPayment> {
        return psPostPayment.toFlowable(BackpressureStrategy.LATEST)
    }
}
