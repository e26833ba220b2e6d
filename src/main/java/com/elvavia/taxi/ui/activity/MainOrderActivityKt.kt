/*
 * Private constants: a settings request code and two update intervals in milliseconds.
 */
package com.elvavia.taxi.ui.activity

private const val REQUEST_CHECK_SETTINGS = 2

/**
 * 10000 milliseconds, that is ten seconds.
 */
private const val UPDATE_INTERVAL_IN_MILLISECONDS: Long = 10000

/**
 * Derived as half the regular interval: 10000 / 2 = 5000 milliseconds.
 */
private const val FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS: Long = UPDATE_INTERVAL_IN_MILLISECONDS / 2
