/*
 * Opens App.instance's 'taxi_service_shared_preference' file; mode 0 is MODE_PRIVATE, the same
 * file TaxiServicePreference opens.
 */
package com.elvavia.taxi.util

import android.content.SharedPreferences
import com.elvavia.taxi.App

internal object TaxiPrefProvider : Function0<SharedPreferences> {
    override fun invoke(): SharedPreferences = App.instance.getSharedPreferences(
        "taxi_service_shared_preference", 0
    )
}
