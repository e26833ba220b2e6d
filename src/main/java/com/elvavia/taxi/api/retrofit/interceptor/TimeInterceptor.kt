/*
 * Passes each request through untouched, then saves the response's Date header as the server time.
 */
package com.elvavia.taxi.api.retrofit.interceptor

import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.TimeConverter
import okhttp3.Interceptor
import okhttp3.Response

class TimeInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response: Response = chain.proceed(chain.request())
        val time: String = response.header("Date") ?: ""
        // Any exception from parsing or saving is swallowed, so the response is still returned
        // when Date is missing or malformed.
        kotlin.runCatching {
            TaxiServicePreference.saveServerTime(TimeConverter.ServerTime().createDate(time).time)
        }
        return response
    }
}
