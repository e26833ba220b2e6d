/*
 * Shows the result of a surcharge payment: a success panel, or a failure panel that shows the
 * amount and offers close, try again and pay by cash. The factory methods set success, price and
 * paymentId on a new instance. onSaveInstanceState writes them to the bundle and onViewCreated
 * reads them back, so a recreated view keeps them. The presenter is bound when the view is created
 * and unbound when it is destroyed, and it answers through onPaidByCash or onError.
 */
package com.elvavia.taxi.ui.fragment.surcharge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.FragmentSurchargePaidStatusBinding
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.presenter.SurchargePaidStatusPresenter
import com.elvavia.taxi.ui.activity.FragmentContainerActivity

class SurchargePaidStatusFragment : Fragment(R.layout.fragment_surcharge_paid_status),
    SurchargePaidStatusPresenter.View {

    private var _binding: FragmentSurchargePaidStatusBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private val parentActivity: FragmentContainerActivity?
        get() = activity as? FragmentContainerActivity

    private val presenter = SurchargePaidStatusPresenter()

    private var success = true
    private var price = 0
    private var paymentId = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentSurchargePaidStatusBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter.bind(this)

        // With no saved state, each value stays as the factory method set it, and a key missing
        // from the bundle also falls back to the current value.
        success = savedInstanceState?.getBoolean(SUCCESS, success) ?: success
        price = savedInstanceState?.getInt(PRICE, price) ?: price
        paymentId = savedInstanceState?.getString(PAYMENT_ID, paymentId) ?: paymentId

        // Formatted even on success, because that panel is then hidden anyway; price fills the
        // format argument.
        binding.tvFailureMessage.text = getString(R.string.failed_to_debit_funds_format, price)

        // success picks exactly one of the two panels, so the other is always gone.
        binding.llSuccess.showOrGone(success)
        binding.llFailure.showOrGone(!success)

        binding.bvClose.setOnClickListener {
            activity?.finish()
        }

        binding.bvTryAgain.setOnClickListener {
            // Returns to the previous step through the host activity, and does nothing if the host
            // is not a FragmentContainerActivity.
            parentActivity?.forceBackPress()
        }

        binding.bvPayCash.setOnClickListener {
            presenter.payByCash(paymentId)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with bind in onViewCreated, and the binding is then released so the destroyed view
        // hierarchy is not kept.
        presenter.unbind()
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean(SUCCESS, success)
        outState.putInt(PRICE, price)
        outState.putString(PAYMENT_ID, paymentId)
    }

    override fun onPaidByCash() {
        activity?.finish()
    }

    override fun onError(error: String) {
        // The error text from the presenter is not shown; the user always sees the fixed
        // no-connection message.
        Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
    }

    companion object {

        /**
         * price stays 0 and paymentId stays empty, which is fine because the success panel uses
         * neither.
         */
        fun newSucceedInstance() = SurchargePaidStatusFragment().apply {
            success = true
        }

        fun newFailedInstance(price: Int, paymentId: String) = SurchargePaidStatusFragment().apply {
            success = false
            this.price = price
            this.paymentId = paymentId
        }

        private const val SUCCESS = "success"
        private const val PRICE = "price"
        private const val PAYMENT_ID = "paymentId"
    }
}
