/*
 * Request codes that tell the rating and tips results apart.
 */
package com.elvavia.taxi.ui.activity

/**
 * Rating request; an OK result hides both the rate and tips buttons.
 */
internal const val RC_RATE_RIDE = 1

/**
 * Tips request; an OK result hides only the tips button.
 */
internal const val RC_TIP = 2
