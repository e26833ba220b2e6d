/*
 * Turns raw overdraft status strings into enum constants, and any unknown text becomes UNDEFINED.
 */
package com.elvavia.taxi.model.payment

enum class PayOverdraftStatus(val status: String) {
    PROCESSING("processing"),
    SUCCEEDED("succeeded"),
    FAILED("failed"),
    CANCELED("canceled"),
    UNDEFINED("undefined");

    companion object {
        /**
         * Matching is exact and case-sensitive, so "Succeeded" or "done" falls through to
         * UNDEFINED.
         */
        fun byStatus(status: String): PayOverdraftStatus = run {
            when {
                status == PROCESSING.status -> PROCESSING
                status == SUCCEEDED.status -> SUCCEEDED
                status == FAILED.status -> FAILED
                status == CANCELED.status -> CANCELED
                else -> UNDEFINED
            }
        }
    }
}
