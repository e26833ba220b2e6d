/*
 * Makes the two translation downloads conditional: a URL matching the common or the service
 * translations path gets that slot's stored Last-Modified value as If-Modified-Since, and a
 * successful response refreshes the same slot; other URLs pass through apart from logging.
 */
package com.elvavia.taxi.api.retrofit.interceptor

import android.util.Log
import com.elvavia.taxi.util.UserSettingsPref
import okhttp3.Interceptor
import okhttp3.Response

class TranslationsInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // The whole URL, query string included, is searched, so the path may match anywhere in it.
        val path = request.url.toString()
        val newRequest = request.newBuilder()

        Log.d("MyTest", "url: $path")

        val isRequestTranslationsCommon =
            path.contains("/api/v1/passenger/localization/translations/common")

        val isRequestTranslationsService =
            path.contains("/api/v1/passenger/localization/translations/service")

        // Common is checked first, so it wins if both substrings appear; an empty stored value
        // adds no header, making the first fetch unconditional.
        if (isRequestTranslationsCommon) {
            val modifiedSince = UserSettingsPref.modifiedSinceCommonTranslations
            if (modifiedSince.isNotEmpty()) {
                newRequest.header("If-Modified-Since", modifiedSince)
            }
        } else if (isRequestTranslationsService) {
            val modifiedSince = UserSettingsPref.modifiedSinceServiceTranslations
            if (modifiedSince.isNotEmpty()) {
                newRequest.header("If-Modified-Since", modifiedSince)
            }
        }

        val newRequestBuild = newRequest.build()
        val response = chain.proceed(newRequestBuild)


        // Only codes below 300 update the slot, so a 304 keeps the old value, and an absent or
        // empty Last-Modified never overwrites it.
        if (isRequestTranslationsCommon) {
            if (response.code < 300) {
                val modifiedSince = response.header("Last-Modified") ?: ""
                if (modifiedSince.isNotEmpty()) {
                    UserSettingsPref.modifiedSinceCommonTranslations = modifiedSince
                }
            }
        } else if (isRequestTranslationsService) {
            if (response.code < 300) {
                val modifiedSince = response.header("Last-Modified") ?: ""
                if (modifiedSince.isNotEmpty()) {
                    UserSettingsPref.modifiedSinceServiceTranslations = modifiedSince
                }
            }
        }


        return response
    }
}
