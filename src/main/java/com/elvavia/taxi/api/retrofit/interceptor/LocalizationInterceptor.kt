/*
 * Makes localization requests conditional: it sends the stored Last-Modified time only while the
 * language is unchanged, and after a successful response it stores the new time and the language
 * it was fetched for.
 */
package com.elvavia.taxi.api.retrofit.interceptor

import com.elvavia.taxi.App
import com.elvavia.taxi.util.TaxiServicePreference
import okhttp3.Interceptor
import okhttp3.Response

class LocalizationInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        val lang = App.supportedAppLocale.raw.language
        // After a language switch the header is sent empty, so a timestamp saved for another
        // language is never reused.
        val modifiedSince = if (lang == TaxiServicePreference.langLastModification) TaxiServicePreference.timeLocalLastModification else ""

        val response = originalRequest.newBuilder()
            .addHeader("If-Modified-Since", modifiedSince)
            .addHeader("x-api-version", "1")
            .build()
            .let { chain.proceed(it) }

        // A 304 falls outside this check, so a not-modified reply keeps the stored time and
        // language.
        if (response.code < 300) {
            response.header("Last-Modified")?.let { TaxiServicePreference.timeLocalLastModification = it }
            TaxiServicePreference.langLastModification = lang
        }
        return response
    }
}
