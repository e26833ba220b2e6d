/*
 * Holds the latest found driver per request in one shared map and pushes every update through a
 * single BehaviorSubject that each request's observers filter by id and expiry.
 */
package com.elvavia.taxi.features.chat.interactor

import com.elvavia.taxi.features.chat.model.FoundDriver
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

object DefaultCarSearchInteractor : CarSearchInteractor {

    private val foundDriversMap = HashMap<String, FoundDriver>()
    private val currentDriverObservable: Subject<FoundDriver> = BehaviorSubject.create()

    override fun getCurrentDriverObservable(requestId: String): Observable<FoundDriver> =
        currentDriverObservable.filter { it.requestId == requestId && !it.isExpired }

    override fun getCurrentDriver(requestId: String): FoundDriver? =
        foundDriversMap[requestId]

    override fun handleCurrentDriver(requestId: String) {
        val driver = foundDriversMap[requestId] ?: return
        // Re-emit the driver as already expired
        currentDriverObservable.onNext(driver.copy(validTill = 0))
    }

    override fun updateCurrentDriver(driver: FoundDriver) {
        currentDriverObservable.onNext(driver)
        foundDriversMap[driver.requestId] = driver
    }
}
