/*
 * Gathers the options chosen for a ride, with defaults so an empty instance can be built, and is
 * Java-serializable under a fixed serialVersionUID.
 */
package com.elvavia.taxi.model.optionsride

import com.elvavia.taxi.model.order.Receiver
import com.elvavia.taxi.model.product.Product
import java.io.Serializable

class OptionsRideData(var time: Long = 0,
                      var comment: String = "",
                      var incognito: Int = 0,
                      var product: Product? = null,
                      var googlePaymentId: String = "",
                      var phoneNumber: String? = null,
                      var receiver: Receiver? = null) : Serializable {

    companion object {
        private const val serialVersionUID = 1L
    }

    /**
     * Copies every field from other except receiver, which keeps its own value; the product
     * reference is shared, not cloned.
     */
    fun update(other: OptionsRideData) {
        this.time = other.time
        this.comment = other.comment
        this.incognito = other.incognito
        this.product = other.product
        this.googlePaymentId = other.googlePaymentId
        this.phoneNumber = other.phoneNumber
    }
}
