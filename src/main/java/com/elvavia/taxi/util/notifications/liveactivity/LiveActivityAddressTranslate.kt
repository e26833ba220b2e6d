/*
 * Resolves a display name for a waypoint. If it has an addresser id, the search API is queried for
 * it. A missing entry or null displayed name falls back to the waypoint name. Otherwise the name,
 * or an empty string, is emitted immediately.
 */
package com.elvavia.taxi.util.notifications.liveactivity

import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.SearchApi
import com.elvavia.taxi.model.order.WayPoint
import com.elvavia.taxi.util.Rx2Utils
import io.reactivex.Flowable

class LiveActivityAddressTranslate(private val address: WayPoint?) {

    private val searchApi: SearchApi = UniversalServices.createRetrofitAddressService()

    fun translate(): Flowable<String> {
        val name = address?.name ?: ""

        // Only the network path goes through runFlowableInBackground; the fallback emits on the
        // subscribing thread.
        return address?.getAddresserId()?.let {
            searchApi.translate(setOf(it))
                .map { m -> m[it]?.getDisplayedName() ?: name }
                .compose(Rx2Utils.runFlowableInBackground())
        } ?: Flowable.just(name)
    }
}
