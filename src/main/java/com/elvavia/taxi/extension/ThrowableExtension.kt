/*
 * Turns throwables into data for reporting and display: a Sentry warning event, an ErrorMessage,
 * and the error code or message parsed from a Retrofit HttpException body. Any other throwable
 * gives an empty code and an empty message.
 */
package com.elvavia.taxi.extension

import androidx.annotation.StringRes
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.elvavia.taxi.model.ErrorBody
import com.elvavia.taxi.util.ErrorMessage
import com.elvavia.taxi.util.SentryEventBuilder
import io.sentry.SentryEvent
import io.sentry.SentryLevel
import retrofit2.HttpException

/**
 * The first tag element serves as both the event message and the tag key, and a null tag value
 * becomes an empty string.
 */
fun Throwable.captureSentry(tag: Pair<String, String?>): SentryEvent {
    return SentryEventBuilder()
        .withMessage(tag.first)
        .withLevel(SentryLevel.WARNING)
        .withException(this)
        .withTag(tag.first, tag.second ?: "")
        .build()
}

fun Throwable.toErrorMessage(prodMessage: String? = null, @StringRes prodMessageRes: Int? = null) = ErrorMessage(
    debugMessage = message ?: "Server error", prodMessage = prodMessage, prodMessageRes = prodMessageRes
)

/**
 * The error body is mapped onto ErrorBody. Any failure there, such as a missing body or malformed
 * JSON, falls back to an empty string through runCatching.
 */
fun Throwable.getErrorCode(): String {
    return if (this is HttpException) {
        runCatching {
            response()?.raw()
            Gson().fromJson(response()?.errorBody()?.charStream(), ErrorBody::class.java).code.orEmpty()
        }.getOrDefault("")
    } else {
        ""
    }
}

val Throwable.errorCode: String
    @JvmName("errorCode") get() = getErrorCode()

fun Throwable.getErrorMessage(): String {
    if (this is HttpException) {
        // Reading the error body consumes it, so only one of getErrorCode and getErrorMessage can
        // read a given exception's body.
        val message = response()?.errorBody()?.string() ?: return ""
        // A body like {"message":"Trip not found"} gives that text, while a missing key or
        // malformed JSON gives an empty string.
        return try {
            (Gson().fromJson(message, JsonObject::class.java) ?: return "")["message"]?.asString.orEmpty()
        } catch (ignore: JsonSyntaxException) {
            ""
        }
    }
    return ""
}
