package com.elvavia.taxi.util

/**
 * Default values for service preferences, visible only inside this file.
 */
private const val DEFAULT_SPLASH_ANIM = "default"
private const val DEFAULT_MIN_PREORDER_TIME = 30
private const val DEFAULT_MAX_PREORDER_TIME = 48
private const val DEFAULT_MAX_ORDERS = 1
private const val DEFAULT_BEFORE_SEARCHING_TIME = 10
