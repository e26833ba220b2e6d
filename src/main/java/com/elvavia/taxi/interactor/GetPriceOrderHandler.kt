/*
 * Handles a price estimate response by copying each fare onto the matching product. If the
 * interactor flagged a stale fare, it either retries order creation with the refreshed fare or
 * stops it. It then reports the prices, expiry, route and arrival details to the order listener,
 * stores the estimate timing on the interactor and logs an analytics event. Products are changed
 * in place, so the listener receives the same list with the new values.
 */
package com.elvavia.taxi.interactor

import com.elvavia.taxi.App
import com.elvavia.taxi.R
import com.elvavia.taxi.extension.toStringWithoutZeroAndOneSign
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.optionsride.OptionsRideData
import com.elvavia.taxi.model.order.EstimateResponse
import com.elvavia.taxi.model.order.FareStatus
import com.elvavia.taxi.model.payment.PaymentMethod
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.model.product.Product
import com.elvavia.taxi.util.DateUtil

internal class GetPriceOrderHandler(
        private val products: List<Product>,
        private val interactor: OrderIteractorImpl,
        private val optionsRideData: OptionsRideData,
        private val mDataAddress: List<Address>,
        private val paymentWay: PaymentWay,
        private val paymentMethod: PaymentMethod?,
        private val changePrice: Boolean
) : (EstimateResponse) -> Unit {

    override fun invoke(response: EstimateResponse) {
        // Fares are keyed by productId, so if two fares share an id, the last one wins.
        val fareMap = response.fares.associateBy { it.productId }
        for (product in products) {
            // Every product must have a fare in the response, otherwise this throws and nothing
            // reaches the listener.
            val fare = fareMap[product.id]!!
            product.fareAmount = fare.amount
            product.amountWithoutDiscount = fare.amountWithoutDiscount
            product.fareId = fare.id
            product.isIncreasingDemand = response.isIncreasingDemand
            // A zero amount marks the product unavailable, whatever its fare status says.
            product.isNotAvailable = product.fareAmount == 0.0
            product.status = fare.status ?: FareStatus.AVAILABLE
            product.fareValue = fare.value
            product.minAmount = fare.amountControl?.min
            product.maxAmount = fare.amountControl?.max
            product.discount = fare.discount ?: 0.0
        }

        // An outdated fare was used: create the order with the refreshed fare if it is still available
        if (interactor.isOldFare) {
            // The flag is reset before createOrder runs, so a later estimate does not trigger the
            // retry again.
            interactor.isOldFare = false
            // The estimate that the create gate was closed for has arrived.
            interactor.canCreateOrderByUser.set(true)
            val product = optionsRideData.product
            // The selected product must be set and must be present in this response.
            val productBonusFare = fareMap[product!!.id]!!
            if (productBonusFare.status != FareStatus.UNAVAILABLE) {
                optionsRideData.product!!.fareId = productBonusFare.id
                optionsRideData.product!!.fareAmount = productBonusFare.amount
                interactor.createOrder(mDataAddress, optionsRideData, paymentWay,
                        paymentMethod)
            } else {
                interactor.mOnOrderListener.stopCreateOrder()
                interactor.canCreateOrderByUser.set(true)
            }
        }
        interactor.mOnOrderListener.stopGettingPriceOrder()
        interactor.mOnOrderListener.setOrderPrice(products,
                DateUtil.fixServerTime(response.expiresAt * 1000), changePrice)
        interactor.gotEstimateTime = System.currentTimeMillis()
        interactor.extpiredEstimateTime = DateUtil.fixServerTime(response.expiresAt * 1000)
        interactor.mOnOrderListener.onResponseRoute(response.route.polyline)
        val arriveTime = response.arriveTime
        if (arriveTime != null) {
            // With rideTime 150, 150 / 60 + 1 truncates to 3, so the label is three minutes.
            val minute: String = (response.rideTime / 60 + 1).toInt().toString() + " " + App.instance.getString(R.string.minute_text)
            val clock = DateUtil.formatISO8061ToLocalFormat("HH:mm", arriveTime)
            val distance: String = (response.route.distance / 1000).toStringWithoutZeroAndOneSign()
            interactor.mOnOrderListener.onArriveTime(clock, minute, distance)
        }
        App.analytics().logEvent("created_fare", null)
    }
}
