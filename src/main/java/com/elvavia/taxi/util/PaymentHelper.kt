/*
 * Gathers payment helpers that map a payment way and an optional card mask to a drawable, route
 * Google Pay activity results to callbacks, and fetch overdraft state. receiveOverdraftBalance
 * chains two DebtService requests for the current taxi service. It stores the fallback debts and
 * the account in UserSettingsPref, then reports one amount together with a flag saying whether
 * that amount changed. Google Pay results are recognised only by RC_LOAD_PAYMENT_DATA, so results
 * that arrive under any other request code are left to the caller.
 */
package com.elvavia.taxi.util

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.Status
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.elvavia.taxi.R
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.DebtService
import com.elvavia.taxi.model.Account
import com.elvavia.taxi.model.FallbackDebtWithRequest
import com.elvavia.taxi.model.FallbackDebts
import com.elvavia.taxi.model.FallbackDebtsWithRequestResponse
import com.elvavia.taxi.model.Response
import com.elvavia.taxi.model.payment.PaymentWay
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlin.jvm.JvmStatic

object PaymentHelper {

    /**
     * Request code checked by processGooglePayActivityResult; any other code makes it return
     * false.
     */
    const val RC_LOAD_PAYMENT_DATA = 991

    @JvmStatic
    fun getIcon(payment: PaymentWay, mask: String? = null) =
        when (payment) {
            PaymentWay.CASH -> R.drawable.ic_cash
            PaymentWay.BONUS -> R.drawable.ic_bonus
            PaymentWay.CARD -> getCardIcon(mask)
            PaymentWay.PHONE -> R.drawable.ic_kyiv_star
            PaymentWay.GOOGLE_PAY -> R.drawable.ic_google_pay
            PaymentWay.APPLE_PAY -> R.drawable.ic_apple_pay
        }

    /**
     * Looks only at the start of the mask: a leading 4 gives ic_visa, 51 to 55 gives
     * ic_master_card, and the listed prefixes give ic_maestro. For example, "5018..." does not
     * fall in 51 to 55 and so gets ic_maestro. A null, empty or unmatched mask gets ic_card.
     */
    private fun getCardIcon(number: String?): Int {
        return when {
            number.isNullOrEmpty() -> R.drawable.ic_card
            "^4.*".toRegex().matches(number) -> R.drawable.ic_visa
            "^5[1-5].*".toRegex().matches(number) -> R.drawable.ic_master_card
            "^(5018|5020|5038|5612|5893|6304|6759|6761|6762|6763|0604|6390).*".toRegex().matches(number) -> R.drawable.ic_maestro
            else -> R.drawable.ic_card
        }
    }

    /**
     * Помогает обработать результаты ActivityResult платежной системы Google Pay
     * @param requestCode Код запроса
     * @param resultCode Состояние результата
     * @param data Данные получаемые от модуля Google Pay
     * @param onResultOk Метод обработки удачного результата
     * @param onResultError Метод обработки ошибки
     * @param onResultCanceled Метод обработки отмены
     * @return true, если результат относится к Google Pay и был обработан
     */
    fun processGooglePayActivityResult(requestCode: Int, resultCode: Int, data: Intent?,
            onResultOk: (PaymentData) -> Unit,
            onResultError: (Status) -> Unit,
            onResultCanceled: () -> Unit) =

        if (requestCode == RC_LOAD_PAYMENT_DATA) {
            // The result is still reported as handled when no callback runs, such as an unlisted
            // result code.
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // If data is null or yields no PaymentData, onResultOk is not called.
                    data?.let { PaymentData.getFromIntent(it)?.let(onResultOk) }
                }
                Activity.RESULT_CANCELED -> {
                    onResultCanceled()
                }
                AutoResolveHelper.RESULT_ERROR -> {
                    AutoResolveHelper.getStatusFromIntent(data)?.let(onResultError)
                }
            }
            true
        } else false

    fun receiveOverdraftBalance(onSuccess: (balance: Int, shouldCheckForUpdate: Boolean) -> Unit, onFailure: (error: Throwable) -> Unit): Disposable {

        val disposables = CompositeDisposable()
        // With no stored phone, the returned composite is empty and neither callback fires.
        if (UserSettingsPref.getPhone().isEmpty()) return disposables   // нет номера, нет его овердрафта

        val debtService = UniversalServices.createRetrofitService(DebtService::class.java)

        // Without a service id, no request is made. Otherwise getAllOverdrafts runs after each
        // debts response, and the two responses are paired.
        TaxiServicePreference.getTaxiService()?.id?.let { serviceId ->
            disposables.add(debtService.getAllWDebts(serviceId)
                .flatMap({ debtService.getAllOverdrafts(serviceId) }, { f: FallbackDebtsWithRequestResponse, s: Response<Account> -> Pair(f, s) })
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe({
                    // A null data list counts as no debts, so the sum becomes 0.
                    val datum = it.first.data ?: emptyList()
                    val list = datum.map(FallbackDebtWithRequest::toDebt)
                    val amountSum = list.sumBy { it.amount }
                    // The previous values are read before they are overwritten, so the change
                    // flags compare old values against new ones.
                    val previousFallbackDebts = UserSettingsPref.fallbackDebts
                    val fallbackDebts = FallbackDebts(amountSum, list).also {
                        UserSettingsPref.fallbackDebts = it
                    }
                    val previousAccount = UserSettingsPref.userAccount
                    val account = it.second.data.also { UserSettingsPref.userAccount = it }
                    // Fallback debts take priority. For example, debts of 30 and 20 give 50,
                    // reported with true if the stored sum was not 50. Only a sum of 0 or less
                    // falls back to the account's overdraft balance.
                    if (fallbackDebts.fallbackDebtsAmount > 0) {
                        onSuccess(fallbackDebts.fallbackDebtsAmount, previousFallbackDebts.fallbackDebtsAmount != fallbackDebts.fallbackDebtsAmount)
                    } else {
                        onSuccess(account.overdraftBalance, previousAccount.overdraftBalance != account.overdraftBalance)
                    }
                }, {
                    // Errors from either request arrive here, are logged, and are passed on to
                    // onFailure.
                    Logger.log(this, it, "receiveOverdraftBalance")
                    onFailure(it)
                }))
        }

        // The caller disposes this to cancel the pending requests.
        return disposables
    }
}
