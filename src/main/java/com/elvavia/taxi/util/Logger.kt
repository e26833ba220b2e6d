/*
 * Writes a throwable to logcat and, unless it is an IOException or an HTTP status below 400,
 * reports it to Sentry as a warning. For HttpException the URL, query, request body and error body
 * are taken from the Retrofit response, and the server's error code is parsed with Gson. These
 * values shape the event message and its extras. Other throwables keep their own message.
 */
package com.elvavia.taxi.util

import android.os.Build
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.elvavia.taxi.model.ErrorBody
import io.sentry.Sentry
import io.sentry.SentryLevel
import java.io.IOException
import kotlin.jvm.JvmStatic
import okhttp3.RequestBody
import okio.Buffer
import retrofit2.HttpException

object Logger {

    /**
     * Exposed as a static method for Java callers.
     */
    @JvmStatic
    fun log(obj: Any, throwable: Throwable, method: String = "", errorBody: String? = null) {
        Log.d(obj.javaClass.simpleName, throwable.toString())
        if (throwable is IOException) return
        // Only HTTP 4xx and 5xx errors go on to Sentry.
        if (throwable is HttpException && throwable.code() < 400) return

        val passengerId = TaxiServicePreference.getPassengerId()
        val device = Build.MODEL
        val phone = UserSettingsPref.getPhone()
        val api = Build.VERSION.SDK_INT

        var message = throwable.message
        var url = ""
        var params = ""
        var code = ""
        var requestBody = ""
        var errorBodyFinal = ""
        var urlFull = ""

        if (throwable is HttpException) {
            urlFull = throwable.response()?.raw()?.request?.url?.toUrl().toString()
            url = urlFull.substringBefore("?", urlFull)
            params = urlFull.substringAfter("?", "")
            requestBody = bodyToString(throwable.response()?.raw()?.request?.body)
            // A non-empty errorBody argument takes precedence. Otherwise the response's error body
            // is read here, and OkHttp allows that body to be read only once, so a caller that has
            // already read it must pass the text in.
            errorBodyFinal = errorBody?.takeIf { it.isNotEmpty() } ?: throwable.response()?.errorBody()?.string() ?: ""
            code = try {
                // A null parse result, or malformed JSON caught below, leaves code empty.
                Gson().fromJson(errorBodyFinal, ErrorBody::class.java)?.code ?: ""
            } catch (ex: JsonSyntaxException) {
                Log.d(obj.javaClass.simpleName, "Cannot log event.\n$ex")
                ""
            }
            // Codes shorter than two characters fall back to the HTTP reason; for example a 404
            // with no code gives "url--404--Not Found".
            message = if (code.length < 2) {
                "$url--${throwable.code()}--${throwable.message()}"
            } else {
                "$url--${throwable.code()}--$code"
            }
        }
        val stackTrace = Log.getStackTraceString(throwable)

        val eventBuilder = SentryEventBuilder().apply {
            if (throwable is HttpException) {
                withExtra("url", url)
                withExtra("code", code)
                withExtra("error code", throwable.code().toString())
                withException(throwable)
            } else {
                withException(throwable)
            }
        }
        eventBuilder.apply {
            withMessage(message ?: "")
            withLevel(SentryLevel.WARNING)
            withExtra("user", passengerId ?: "")
            withExtra("url", url)
            withExtra("versionName", "3.16.0-prod")
            withExtra("api", api)
            withExtra("class", obj.javaClass.simpleName)
            withExtra("method", method)
            withExtra("error_body", errorBodyFinal)
            withTag("model", device)
            withExtra("stack_trace", stackTrace)
            // Phone is attached as both an extra and a tag, but only when present.
            if (phone.isNotEmpty()) withExtra("phone", phone)
            if (phone.isNotEmpty()) withTag("phone", phone)
            if (params.isNotEmpty()) withExtra("params", params)
            if (requestBody.isNotEmpty()) withExtra("request_body", requestBody)
        }
        Sentry.captureEvent(eventBuilder.build())
    }

    /**
     * A null body leaves the buffer empty and yields "", and an IOException during writing also
     * yields "".
     */
    private fun bodyToString(body: RequestBody?): String = try {
        val buff = Buffer()
        body?.writeTo(buff)
        buff.readUtf8()
    } catch (e: IOException) {
        ""
    }
}
