/*
 * Declares per-request access to the found driver, as a stream and as a nullable lookup, plus ways
 * to update it.
 */
package com.elvavia.taxi.features.chat.interactor

import com.elvavia.taxi.features.chat.model.FoundDriver
import io.reactivex.Observable

interface CarSearchInteractor {

    fun getCurrentDriverObservable(requestId: String): Observable<FoundDriver>
    fun getCurrentDriver(requestId: String): FoundDriver?

    fun handleCurrentDriver(requestId: String)
    fun updateCurrentDriver(driver: FoundDriver)
}
