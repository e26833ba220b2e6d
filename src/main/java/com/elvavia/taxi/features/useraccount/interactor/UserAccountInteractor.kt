/*
 * Callback-based contract for loading the user's name and promotion codes and for renaming the
 * user. unbind drops pending requests.
 */
package com.elvavia.taxi.features.useraccount.interactor

import com.elvavia.taxi.features.useraccount.model.PromotionCode

interface UserAccountInteractor {
    
    fun getUserAccount(
        onSuccess: (userName: String, promotionCode: List<PromotionCode>) -> Unit,
        onError: (Throwable) -> Unit
    )

    fun updateUserName(userName: String, onSuccess: () -> Unit, onError: (Throwable) -> Unit)

    fun unbind()
}
