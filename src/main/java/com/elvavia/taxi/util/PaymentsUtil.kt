/*
 * Builds Google Pay request JSON for card payments in UAH and sends the resulting payment token to
 * the backend. A caller creates a PaymentsClient, then gets the readiness request, then the
 * payment-data request for a price in cents. It then passes the payment data JSON that comes back
 * to getGooglePaymentId. Both request builders put their keys into the one shared baseRequest
 * object and return that same instance, so keys added by an earlier call remain in it for later
 * calls.
 */
package com.elvavia.taxi.util

import android.app.Activity
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.elvavia.taxi.api.retrofit.UniversalServices
import io.reactivex.disposables.Disposable
import java.math.BigDecimal
import java.math.RoundingMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object PaymentsUtil {
    /**
     * Divisor that turns an amount in cents into whole currency units in centsToString.
     */
    val CENTS = BigDecimal(100)
    private val allowedCardAuthMethods = JSONArray(listOf("PAN_ONLY", "CRYPTOGRAM_3DS"))
    private val allowedCardNetworks =  JSONArray(listOf("MASTERCARD", "VISA"))
    private const val PAYMENT_GATEWAY_TOKENIZATION_NAME = "ipayua"
    private const val MERCHANT_ID = "YOUR_GATEWAY_MERCHANT_ID"
    private const val CURRENCY_CODE = "UAH"
    private const val COUNTRY_CODE = "UA"
    private const val PAYMENTS_ENVIRONMENT = WalletConstants.ENVIRONMENT_PRODUCTION
    private val PAYMENT_GATEWAY_TOKENIZATION_PARAMETERS: Map<String, String> = mapOf("gateway" to PAYMENT_GATEWAY_TOKENIZATION_NAME, "gatewayMerchantId" to MERCHANT_ID)

    private val baseRequest = JSONObject().apply {
        put("apiVersion", 2)
        put("apiVersionMinor", 0)
    }

    /**
     * A getter, so every access builds a new object; cardPaymentMethod can add its tokenization
     * specification without changing what isReadyToPayRequest sends.
     */
    private val baseCardPaymentMethod: JSONObject
        get() {
            return JSONObject().apply {
                put("type", "CARD")

                val parameters = JSONObject()
                parameters.put("allowedAuthMethods", allowedCardAuthMethods)
                parameters.put("allowedCardNetworks", allowedCardNetworks)
                put("parameters", parameters)
            }
        }

    private val cardPaymentMethod: JSONObject
        get() {
            val cardPaymentMethod = baseCardPaymentMethod
            cardPaymentMethod.put("tokenizationSpecification", gatewayTokenizationSpecification)
            return cardPaymentMethod
        }

    private val gatewayTokenizationSpecification: JSONObject
        get() {
            return JSONObject().apply {
                put("type", "PAYMENT_GATEWAY")
                put("parameters", JSONObject(PAYMENT_GATEWAY_TOKENIZATION_PARAMETERS))
            }
        }

    fun createPaymentsClient(activity: Activity): PaymentsClient {
        val walletOptions =
            Wallet.WalletOptions.Builder().setEnvironment(PAYMENTS_ENVIRONMENT).build()
        return Wallet.getPaymentsClient(activity, walletOptions)
    }

    /**
     * Returns null instead of throwing if a put fails with JSONException; the card method here
     * carries no tokenization specification.
     */
    fun isReadyToPayRequest(): JSONObject? = try {
        baseRequest.apply {
            put("allowedPaymentMethods", JSONArray().put(baseCardPaymentMethod))
        }
    } catch (e: JSONException) {
        null
    }

    private fun getTransactionInfo(price: String): JSONObject = JSONObject().apply {
        put("totalPrice", price)
        put("totalPriceStatus", "FINAL")
        put("countryCode", COUNTRY_CODE)
        put("currencyCode", CURRENCY_CODE)
    }

    /**
     * The price is in cents and is sent as a decimal string, so 12345 becomes totalPrice "123.45";
     * null is returned on JSONException.
     */
    fun getPaymentDataRequest(price: Long) = try {
        baseRequest.apply {
            put("allowedPaymentMethods", JSONArray().put(cardPaymentMethod))
            put("transactionInfo", getTransactionInfo(centsToString(price)))
        }
    } catch (e: JSONException) {
        null
    }

    /**
     * Dividing by 100 always ends within two decimal places, so divide needs no rounding mode;
     * setScale pads the result, so 100 gives "1.00" rather than "1".
     */
    private fun centsToString(centsToString: Long) = BigDecimal(centsToString)
        .divide(CENTS)
        .setScale(2, RoundingMode.HALF_EVEN)
        .toString()


    @JvmStatic
    fun getGooglePaymentId(
        fareId: String,
        fareAmount: Int,
        paymentDataJson: String,
        onSuccess: (paymentId: String) -> Unit,
        onFailure: (error: Throwable) -> Unit
    ): Disposable {
        val service = UniversalServices.createPaymentService()

        val fareData = JsonObject()
        fareData.addProperty("id", fareId)
        fareData.addProperty("amount", fareAmount)

        // The cast throws before any request is made if the top level of the payment data is not a
        // JSON object.
        val tokenData = JsonParser().parse(paymentDataJson) as JsonObject
        val body = JsonObject()
        body.add("fare", fareData)
        body.add("token", tokenData)

        // The returned Disposable lets the caller cancel the call. A reply counts as success only
        // when status is "success" and paymentId is non-empty. Otherwise onFailure gets a
        // RuntimeException carrying the server message.
        return service.sendGooglePayInfo(body)
            .compose(Rx2Utils.runSingleInBackground())
            .subscribe(
                { payment ->
                    if(payment.status == "success" && !payment.paymentId.isNullOrEmpty()) onSuccess.invoke(payment.paymentId)
                    else onFailure.invoke(RuntimeException(payment.message))
                },
                { error ->
                    onFailure.invoke(error)
                }
            )
    }
}
