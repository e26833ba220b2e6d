/*
 * Holds an error text as a string or a string resource, in separate debug and production slots.
 * Only the production slot is read: getMessage prefers the literal string over the resource,
 * returns an empty string when neither is set, and showToast displays that result.
 */
package com.elvavia.taxi.util

import android.content.Context
import android.widget.Toast

data class ErrorMessage(
        private val debugMessage: String? = null,
        private val debugMessageRes: Int? = null,

        private val prodMessage: String? = null,
        private val prodMessageRes: Int? = null
) {

    constructor(message: String) : this(debugMessage = message, prodMessage = message)

    constructor(messageRes: Int) : this(debugMessageRes = messageRes, prodMessageRes = messageRes)

    fun getMessage(context: Context): String {
        return this.prodMessage ?: this.prodMessageRes?.let {
            context.getString(it)
        } ?: ""
    }

    fun showToast(context: Context, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(context, getMessage(context), duration).show()
    }
}
