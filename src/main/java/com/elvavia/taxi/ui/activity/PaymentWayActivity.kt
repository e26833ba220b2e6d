/*
 * Hosts the payment-selection screen. newIntent packs an optional fare, active-order flag, payment
 * method and payment way into extras. onCreate reads them back and hands them to a
 * SelectPaymentFragment placed in the fragment container. An extra is written only for a non-null
 * argument, so the reader falls back to 0.0, false or null for any argument that was left out.
 */
package com.elvavia.taxi.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.elvavia.taxi.R
import com.elvavia.taxi.model.payment.PaymentMethod
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.ui.fragment.SelectPaymentFragment

class PaymentWayActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_way)
        // The fragment is added only on first creation, because after a configuration change the
        // fragment manager restores the existing one and adding again would stack a second copy.
        if (savedInstanceState == null) {
            // This is null when the intent has no extras bundle at all, and the elvis below turns
            // that into 0.0, the same result as a missing key.
            val fareAmount = intent?.extras?.getDouble(EXTRA_FARE_AMOUNT, 0.0)
            val isActiveOrder = intent?.getBooleanExtra(EXTRA_ACTIVE_ORDER, false) ?: false
            // The safe casts give null both for an absent extra and for a value of another type.
            val paymentMethod = intent?.getSerializableExtra(EXTRA_PAYMENT_METHOD) as? PaymentMethod
            val paymentWay = intent?.getSerializableExtra(EXTRA_PAYMENT_WAY) as? PaymentWay
            val selectPaymentFragment: Fragment = SelectPaymentFragment.newInstance(
                fareAmount = fareAmount ?: 0.0, activeOrder = isActiveOrder,
                paymentMethod = paymentMethod, paymentWay = paymentWay)
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fragment_container, selectPaymentFragment)
                .commit()
        }
    }

    companion object {
        const val EXTRA_FARE_AMOUNT = "extra_fare_amount"
        const val EXTRA_ACTIVE_ORDER = "extra_active_order"
        const val EXTRA_PAYMENT_METHOD = "payment_method"
        const val EXTRA_PAYMENT_WAY = "payment_way"
        const val EXTRA_CARD_ADDED = "card_added"

        /**
         * Each null argument leaves its extra out entirely instead of storing a null value.
         */
        fun newIntent(packageContext: Context, fareAmount: Double? = null,
                      activeOrder: Boolean? = null,
                      paymentMethod: PaymentMethod? = null,
                      paymentWay: PaymentWay? = null): Intent {
            val intent = Intent(packageContext, PaymentWayActivity::class.java)
            fareAmount?.let { intent.putExtra(EXTRA_FARE_AMOUNT, it) }
            activeOrder?.let {
                intent.putExtra(EXTRA_ACTIVE_ORDER, it)
            }
            paymentMethod?.let { intent.putExtra(EXTRA_PAYMENT_METHOD, it) }
            paymentWay?.let { intent.putExtra(EXTRA_PAYMENT_WAY, it) }
            return intent
        }
    }
}
