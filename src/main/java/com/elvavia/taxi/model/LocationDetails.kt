package com.elvavia.taxi.model

/**
 * The last device fix, kept in preferences as JSON and sent in the location request headers.
 */
data class LocationDetails(
    val lat: Double,
    val lng: Double,
    val altitude: Double,
    val accuracy: Float,
    val bearing: Float,
    val speed: Float,
    val provider: LocationProvider
)
