/*
 * Gson model of an error response's code string. It also holds the known code values as constants
 * and a check that picks out the ones counted as handled.
 */
package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName

/**
 * code is nullable, so a body without the key yields null. Callers must check for that before
 * calling isHandledCode, which takes a non-null String.
 */
class ErrorBody(
    @SerializedName("code")
    val code: String?
) {
    companion object {
        const val NOT_ENOUGH_BALANCE_CODE = "not_enough_balance"
        const val INVALID_FARE_ID = "invalid_fare_id"
        const val FARE_NOT_FOUND = "fare_not_found"
        const val NOT_ALLOWED_CANCEL_TYPE = "not_allowed_cancel_type"
        const val PAYMENT_ERROR = "payment_error"
        const val INVALID_PRODUCT = "invalid_product"
        const val INVALID_PHONE_NUMBER = "invalid_phone_number"
        const val INVALID_AUTH_CODE = "invalid_auth_code"
        const val INVALID_LOGIN = "invalid_login"
        const val CURFEW_IS_ACTIVE = "curfew_is_active"
        const val BLOCKED = "blocked"
        const val INVALID_PAYMENT_TYPE = "invalid_payment_type"
        const val TOO_MANY_ATTEMPTS = "too_many_attempts"
        const val ERROR_THROTTLE = "error_throttle"
        const val CARD_PAYMENT_BAD_AMOUNT = "card_payment_bad_amount"
        const val CONTACT_PHONE_ACTIVE_OVERDRAFT_REQUEST_EXISTS = "contact_phone_active_overdraft_request_exists"
        const val CONTACT_PHONE_ACTIVE_FALLBACK_DEBT_EXISTS = "contact_phone_active_fallback_debt_exists"
        const val CONTACT_PHONE_BLOCKED = "contact_phone_blocked"

        /**
         * Returns true only for the seven codes listed in the when. Every other constant here,
         * such as blocked or too_many_attempts, returns false, and so does any unknown string.
         * Matching is exact, so a code in different case fails.
         */
        @JvmStatic
        fun isHandledCode(code: String): Boolean {
            return when (code) {
                NOT_ENOUGH_BALANCE_CODE,
                INVALID_FARE_ID,
                FARE_NOT_FOUND,
                NOT_ALLOWED_CANCEL_TYPE,
                PAYMENT_ERROR,
                INVALID_PRODUCT,
                INVALID_PAYMENT_TYPE -> true
                else -> false
            }
        }
    }
}
