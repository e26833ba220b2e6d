/*
 * Holds a log tag string for this package.
 */
package com.elvavia.taxi.util.map

private const val TAG = "BearingToNorthProvider"
