/*
 * Location update source that starts updates, stops them, and passes each fix to a listener.
 */
package com.elvavia.taxi.util.location

import android.location.Location

interface LocationManager {
    fun requestLocationUpdates(): Boolean
    fun close()
    fun setOnLocationUpdateListener(listener: ((Location) -> Unit)?)
}
