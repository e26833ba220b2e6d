/*
 * Wraps another UserAccountInteractor, DefaultUserAccountInteractor by default, and logs each
 * outcome before forwarding it. Successes go to logcat at debug level. Failures, with their stack
 * trace, go through SentryLogcatAdapter. Arguments reach the caller's callbacks unchanged.
 */
package com.elvavia.taxi.features.useraccount.interactor

import android.util.Log
import com.elvavia.taxi.features.useraccount.model.PromotionCode
import io.sentry.android.core.SentryLogcatAdapter

class LoggedUserAccountInteractor(
    private val origin: UserAccountInteractor = DefaultUserAccountInteractor()
) : UserAccountInteractor {

    companion object {

        private const val TAG = "UserAccountInteractor"
    }

    override fun updateUserName(userName: String, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        origin.updateUserName(
            userName = userName,
            onSuccess = {
                Log.d(TAG, "updateUserName() - success")
                onSuccess()
            },
            onError = {
                SentryLogcatAdapter.e(TAG, "updateUserName() - failure\n${it.stackTraceToString()}")
                onError(it)
            }
        )
    }

    override fun getUserAccount(
        onSuccess: (userName: String, promotionCodes: List<PromotionCode>) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Logging happens only inside the callbacks. If origin returns early without calling
        // either one, nothing is logged.
        origin.getUserAccount(
            onSuccess = { userName: String, promotionCodes: List<PromotionCode> ->
                Log.d(TAG, "getPromotionCodes() - success ---> userName: $userName, promotionCodes: $promotionCodes")
                onSuccess(userName, promotionCodes)
            },
            onError = {
                SentryLogcatAdapter.e(TAG, "getPromotionCodes() - failure\n${it.stackTraceToString()}")
                onError(it)
            }
        )
    }

    /**
     * This wrapper holds no subscriptions of its own, so disposing them is left to origin.
     */
    override fun unbind() {
        origin.unbind()
    }
}
