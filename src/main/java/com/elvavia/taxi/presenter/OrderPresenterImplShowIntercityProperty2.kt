/*
 * Supplies the service's intercity switch, read from TaxiServicePreference on each call.
 */
package com.elvavia.taxi.presenter

import com.elvavia.taxi.util.TaxiServicePreference

internal object OrderPresenterImplShowIntercityProperty2 : Function0<Boolean> {
    override operator fun invoke(): Boolean {
        return TaxiServicePreference.showIntercity
    }
}
