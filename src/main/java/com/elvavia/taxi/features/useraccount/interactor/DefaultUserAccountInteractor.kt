/*
 * Runs user account requests in the background and reports results through callbacks. Each
 * subscription is kept in one CompositeDisposable until unbind clears it. Both calls return
 * without invoking either callback when the stored token is empty. Loading the account caches the
 * first name and promotion codes in preferences. Loading skips the network when promotion codes
 * are hidden or no taxi service is stored.
 */
package com.elvavia.taxi.features.useraccount.interactor

import com.elvavia.taxi.features.useraccount.model.PromotionCode
import com.elvavia.taxi.features.useraccount.retrofit.UserAccountClient
import com.elvavia.taxi.features.useraccount.retrofit.UserAccountService
import com.elvavia.taxi.features.useraccount.retrofit.dto.UserAccountUpdateDTO
import com.elvavia.taxi.util.PromotionCodePreferences
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.TokenPreference
import com.elvavia.taxi.util.UserSettingsPref
import io.reactivex.disposables.CompositeDisposable

class DefaultUserAccountInteractor(
    private val service: UserAccountService = UserAccountClient().userAccountService
) : UserAccountInteractor {

    /**
     * Tracks every live request. clear() disposes them so callbacks stop firing, but it leaves the
     * container usable for later calls.
     */
    private val disposables = CompositeDisposable()

    override fun updateUserName(userName: String, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        if (TokenPreference.getToken().isNotEmpty()) {
            val request = UserAccountUpdateDTO(userName)
            val disposable = service.update(request)
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe({ onSuccess() }, { onError(it) })
            disposables.add(disposable)
        }
    }

    override fun getUserAccount(
        onSuccess: (userName: String, promotionCodes: List<PromotionCode>) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        if (TokenPreference.getToken().isNotEmpty()) {
            if (!PromotionCodePreferences.showPromotionCodes) {
                // Reports a blank name and no codes without any request, so callers get empty data
                // while codes are hidden.
                onSuccess("", emptyList())
            } else {
                val taxiService = TaxiServicePreference.getTaxiService()
                if (taxiService != null) {
                    val disposable = service.getWithPromotionCodes(taxiService.id)
                        .compose(Rx2Utils.runFlowableInBackground())
                        .subscribe({ dto ->
                            UserSettingsPref.currentUserName = dto.firstName
                            // Preferences are updated before onSuccess, so code reading them
                            // inside the callback sees the new values.
                            val promotionCodes: List<PromotionCode> = dto.promotionCodes
                            PromotionCodePreferences.updatePromotionCodes(promotionCodes)
                            onSuccess(dto.firstName, promotionCodes)
                        }, { onError(it) })

                    disposables.add(disposable)
                } else {
                    // With no stored taxi service there is no id to query, so the call returns the
                    // same empty result.
                    onSuccess("", emptyList())
                }
            }
        }
    }

    override fun unbind() {
        disposables.clear()
    }
}
