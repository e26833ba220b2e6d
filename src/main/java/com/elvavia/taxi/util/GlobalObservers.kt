package com.elvavia.taxi.util

import com.elvavia.taxi.model.AutoCallResponse

/**
 * Intended to be a place to collect global either getter for observers in the system
 */
object GlobalObservers {

    /**
     * A single instance for the whole process, so all callers share one observer.
     */
    val autoCallObserver = ResentSubscriberObserver<AutoCallResponse>()

}
