/*
 * Turns a trip's remaining travel time into a percent for a notification's progress bar and thumb.
 * fetchDurationFromCarToPoint polls the car's location, asks the route service for the driving
 * duration from the car to a given point, and compares it with the first duration stored for the
 * same request and phase. These baselines live in two persisted maps shared by all instances
 * through the companion object. The percent from each emitted Duration is then drawn with
 * applyToCollapsedState or applyToExpandedState.
 */
package com.elvavia.taxi.util.notifications.liveactivity

import android.widget.RemoteViews
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.api.retrofit.service.RouteOnMapService
import com.elvavia.taxi.extension.toPx
import com.elvavia.taxi.model.Location
import com.elvavia.taxi.model.Status
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.StorageProperty
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

class LiveActivityProgress(private val requestId: String, private val progressRes: Int, private val thumbRes: Int) {
    /**
     * timeSeconds is the latest route duration; percent is how much of the stored baseline is
     * already covered, clamped below at 0.
     */
    data class Duration(val timeSeconds: Int, val percent: Int)

    companion object {
        /**
         * Maps request id to the first duration in seconds seen while the order was ACCEPTED; it
         * is only ever replaced as a whole map, never mutated in place.
         */
        private var acceptedDurationsByRequestId by StorageProperty(emptyMap<String, Int>())
        private var processingDurationsByRequestId by StorageProperty(emptyMap<String, Int>())
    }

    fun applyToCollapsedState(views: RemoteViews, percent: Int) = apply(views, percent, 1f)
    fun applyToExpandedState(views: RemoteViews, percent: Int) = apply(views, percent, 1f)

    private fun apply(views: RemoteViews, percent: Int, factor: Float) {
        views.setProgressBar(progressRes, 100, percent, false)
        // The thumb moves by left padding proportional to percent: at 50 it gets half of
        // 202.toPx(), times factor, which both callers pass as 1.
        views.setViewPadding(thumbRes, ((202.toPx() * percent / 100 * factor).toInt()), 0, 0, 0)
    }

    private val orderService = UniversalServices.createRetrofitService(OrderService::class.java)
    private val routeService = UniversalServices.createRetrofitServiceForRouteOnMap(RouteOnMapService::class.java)

    fun fetchDurationFromCarToPoint(point: Location): Flowable<Duration> {
        val carDurationLocationByRequestIdFlowable = orderService.getCarLocation(requestId)
            .onBackpressureDrop()

        // Each tick of the repeating one-minute timer re-subscribes the car-location request, so
        // the pipeline keeps polling until disposed.
        return carDurationLocationByRequestIdFlowable
            .repeatWhen { Flowable.timer(1, TimeUnit.MINUTES).repeat() }
            .compose(Rx2Utils.runFlowableInBackground())
            .flatMap {
                val carLocationFromApi = it.dataLocation.run { Location(lat, lng).toLatLng() }
                val carLocation = point.toLatLng()
                // The route query is two longitude,latitude pairs joined by ';', the car's
                // position first and then point.
                val apiServiceParam = carLocationFromApi.run { "$longitude,$latitude" } + ";" + carLocation.run { "$longitude,$latitude" }
                routeService.getRouteFromApi(apiServiceParam)
                    .onBackpressureDrop()
                    .map { route ->
                        val order = UserSettingsPref.getOrder(requestId)
                        val duration = route.routes[0].duration.toInt()
                        // Any status other than ACCEPTED, including a missing order, uses the
                        // processing map, so each phase keeps its own baseline.
                        val durations = if (order?.status == Status.ACCEPTED) {
                            acceptedDurationsByRequestId
                        } else {
                            processingDurationsByRequestId
                        }
                        if (durations.containsKey(requestId)) {
                            val originalDurationSeconds = durations[requestId]!!.toDouble()
                            // A non-positive baseline can't serve as a divisor, so progress is
                            // reported as full.
                            if (originalDurationSeconds <= 0) {
                                Duration(duration, 100)
                            } else {
                                // Progress is the share of the first recorded duration already covered
                                Duration(timeSeconds = duration, percent = ((originalDurationSeconds - duration) / originalDurationSeconds * 100).let {
                                    // Example: a baseline of 600 s and a current 150 s give 75; if
                                    // the route grows to 700 s the result is negative and becomes
                                    // 0.
                                    if (it < 0) 0
                                    else it.toInt()
                                })
                            }
                        } else {
                            val updatedDurations = durations.toMutableMap()
                            // Pruning runs only once the map exceeds maxOrders and removes ids no
                            // longer among the stored orders, so the map can stay above that size.
                            if (updatedDurations.size > TaxiServicePreference.maxOrders) {
                                val currentRequestIds = UserSettingsPref.getOrders().map { it.id }.toSet()
                                (updatedDurations.keys.toSet() - currentRequestIds)
                                    .forEach { updatedDurations.remove(it) }
                            }
                            updatedDurations[requestId] = duration
                            if (order?.status == Status.ACCEPTED) {
                                acceptedDurationsByRequestId = updatedDurations
                            } else {
                                processingDurationsByRequestId = updatedDurations
                            }
                            // The first sample becomes the baseline, so progress starts at 0.
                            Duration(duration, 0)
                        }
                    }
                    .compose(Rx2Utils.runFlowableInBackground())
            }
    }
}
