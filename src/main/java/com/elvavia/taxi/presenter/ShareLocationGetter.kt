/*
 * Reads the shareLocation setting from TaxiServicePreference on each call.
 */
package com.elvavia.taxi.presenter

import com.elvavia.taxi.util.TaxiServicePreference

internal object ShareLocationGetter : Function0<Boolean> {
    override fun invoke(): Boolean = TaxiServicePreference.shareLocation
}
