/*
 * Handles the surcharge paid-status screen: payByCash passes the id to the interactor's cancel,
 * and success or the error message reaches the bound view until unbind.
 */
package com.elvavia.taxi.presenter

import com.elvavia.taxi.interactor.SurchargeInteractor

class SurchargePaidStatusPresenter {

    private var view: View? = null
    private val interactor = SurchargeInteractor()

    fun bind(view: View) {
        this.view = view
    }

    fun unbind() {
        view = null
    }

    fun payByCash(id: String) {
        interactor.cancel(
            id = id,
            onSuccess = { view?.onPaidByCash() },
            onError = { view?.onError(it.message.orEmpty()) }
        )
    }

    interface View {
        fun onPaidByCash()
        fun onError(error: String)
    }
}
