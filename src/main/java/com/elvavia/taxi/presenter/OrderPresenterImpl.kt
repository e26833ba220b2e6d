package com.elvavia.taxi.presenter

private const val MIN_CAMERA_STEP = 100

/**
 * Both are zoom levels; ADDRESS_ZOOM is five steps above CITY_ZOOM.
 */
internal const val CITY_ZOOM = 13

internal const val ADDRESS_ZOOM = 18
