/*
 * Reports through a callback whether Google Pay can be offered. Two local checks come first: a
 * preference flag and whether the wallet app is installed. If both pass, an asynchronous
 * isReadyToPay request to the payments client decides the answer.
 */
package com.elvavia.taxi.extension

import android.util.Log
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentsClient
import com.elvavia.taxi.util.PaymentsUtil
import com.elvavia.taxi.util.TaxiServicePreference

fun PaymentsClient.isGooglePayAvailable(onResult: (Boolean) -> Unit) {
    // Answers false at once, without contacting the payments client, when the feature is switched
    // off or the wallet package is missing.
    if (!TaxiServicePreference.googlePayEnabled || !applicationContext.isAppInstalled("com.google.android.apps.walletnfcrel")) {
        onResult(false)
        return
    }
    // If PaymentsUtil cannot build the request JSON, the answer is also false.
    val readyToPayRequest = PaymentsUtil.isReadyToPayRequest() ?: return onResult(false)
    val request = IsReadyToPayRequest.fromJson(readyToPayRequest.toString())
    val task = isReadyToPay(request)
    // The result arrives asynchronously when the task completes; an ApiException is logged and reported as false.
    task.addOnCompleteListener { completedTask ->
        try {
            val result = completedTask.getResult(ApiException::class.java)
            onResult(result)
        } catch (exception: ApiException) {
            Log.v("isGooglePayAvailable", exception.toString())
            onResult(false)
        }
    }
}
