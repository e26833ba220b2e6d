package com.elvavia.taxi.ui.customview.mapoverlay

/**
 * File-private, so only code in MapOverlayView.kt reads these values.
 */
private const val carAnimationDuration = 8000L
private const val cabMoveAnimationDuration = 15000L
private const val cabAppearanceDuration = 1000L
private const val minZoomScale = 11f
private const val maxZoomScale = 16f
private const val minScale = 0.5f
private const val maxScale = 1f
