/*
 * Declares one call that loads global app settings as a list inside the Response envelope.
 */
package com.elvavia.taxi.api.retrofit.service

import com.elvavia.taxi.model.Response
import com.elvavia.taxi.model.Setting
import io.reactivex.Flowable
import retrofit2.http.GET

interface SettingsService {
    @GET("client/api/v1/passenger/app/settings")
    fun getGlobalSettings(): Flowable<Response<List<Setting>>>
}
