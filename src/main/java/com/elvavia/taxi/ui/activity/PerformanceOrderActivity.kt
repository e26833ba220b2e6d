package com.elvavia.taxi.ui.activity

/**
 * File-private, so other files in this package cannot see it.
 */
private const val MIN_ZOOM_LEVEL = 6.0f
