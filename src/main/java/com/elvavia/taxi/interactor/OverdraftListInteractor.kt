/*
 * Fetches the debts for the selected taxi service on a background thread and passes the list, or
 * the error, to the caller's callbacks. Subscriptions are held in a CompositeDisposable, and
 * unbind clears them so results stop being delivered.
 */
package com.elvavia.taxi.interactor

import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.DebtService
import com.elvavia.taxi.model.FallbackDebtWithRequest
import com.elvavia.taxi.util.Logger
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref
import io.reactivex.disposables.CompositeDisposable

class OverdraftListInteractor {

    private val debtService = UniversalServices.createRetrofitService(DebtService::class.java)
    private val disposables = CompositeDisposable()

    fun receiveDebtsWithRequest(onSuccess: (List<FallbackDebtWithRequest>) -> Unit,
                                onFailure: (Throwable) -> Unit) {
        // With no stored phone, nothing is requested and neither callback is called.
        if (UserSettingsPref.getPhone().isEmpty()) return
        // If no taxi service is selected, the call also returns silently; inside run, id is that
        // service's id.
        TaxiServicePreference.getTaxiService()?.run {
            disposables.add(debtService.getAllWDebts(id)
                    .compose(Rx2Utils.runFlowableInBackground())
                    .subscribe({ response -> onSuccess(response.data ?: emptyList()) }, { throwable ->
                        Logger.log(this@OverdraftListInteractor, throwable, "receiveDebtsWithRequest")
                        onFailure(throwable)
                    }))
        }
    }

    fun unbind() {
        // clear disposes the current subscriptions but keeps the container usable for later calls.
        disposables.clear()
    }

}
