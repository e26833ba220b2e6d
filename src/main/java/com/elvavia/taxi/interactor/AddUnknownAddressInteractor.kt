/*
 * Sends one unknown address to the order service in the background and reports the result through
 * the caller's two callbacks. Each request's subscription is held so that unbind can cancel all
 * pending requests.
 */
package com.elvavia.taxi.interactor

import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.model.order.UnknownAddress
import com.elvavia.taxi.util.Rx2Utils
import io.reactivex.disposables.CompositeDisposable

class AddUnknownAddressInteractor {

    /**
     * Класс отвечает за выполнение запроса по добавлению неизвестного адреса
     */

    private val disposables = CompositeDisposable()
    private val orderService = UniversalServices
        .createRetrofitService(OrderService::class.java)

    fun sendUnknownAddress(
        address: UnknownAddress,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Once unbind has cleared this subscription, neither callback runs for the request.
        disposables.add(
            orderService.sendUnknownAddress(address)
                .compose(Rx2Utils.runCompletableInBackground())
                .subscribe({
                    onSuccess()
                }, {
                    onError(it)
                })
        )
    }

    fun unbind() {
        // Using clear instead of dispose lets the same instance send again after unbind.
        disposables.clear()
    }
}
