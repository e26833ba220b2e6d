/*
 * Bottom panel that asks whether a payment choice applies to this trip only or to all trips.
 * setPayment stores the way and the method, and each button click passes the stored values and
 * this view to the Callback. The view does not hide or act on the choice itself. Until setPayment
 * is called, clicks report CASH with a null method.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.elvavia.taxi.databinding.ViewChangePaymentWayBinding
import com.elvavia.taxi.model.payment.PaymentMethod
import com.elvavia.taxi.model.payment.PaymentWay

class ChangePaymentWayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseBottomView(context, attrs, defStyleAttr) {

    private val binding = ViewChangePaymentWayBinding.inflate(LayoutInflater.from(context), this, false)
    private var callback: Callback? = null

    private var paymentWay: PaymentWay = PaymentWay.CASH
    private var paymentMethod: PaymentMethod? = null

    init {
        bindView()
        setUpListeners()
    }

    private fun bindView() {
        addBottomView(binding.root)
    }

    private fun setUpListeners() {
        // The listeners read paymentWay and paymentMethod at click time, so a later setPayment
        // changes what is reported without rewiring anything.
        binding.bvThisTrip.setOnClickListener {
            callback?.onThisTripClick(this, paymentWay, paymentMethod)
        }

        binding.bvAllTrips.setOnClickListener {
            callback?.onAllTripsClick(this, paymentWay, paymentMethod)
        }
    }

    /**
     * Passing null detaches the callback, and clicks are then ignored.
     */
    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun setPayment(paymentWay: PaymentWay, paymentMethod: PaymentMethod?) {
        this.paymentWay = paymentWay
        this.paymentMethod = paymentMethod
    }

    interface Callback {

        fun onThisTripClick(
            view: ChangePaymentWayView,
            paymentWay: PaymentWay,
            paymentMethod: PaymentMethod?
        )

        fun onAllTripsClick(
            view: ChangePaymentWayView,
            paymentWay: PaymentWay,
            paymentMethod: PaymentMethod?
        )
    }
}
