/*
 * A bottom sheet that shows the latest order as a single-item list and offers to create another
 * order. The create button fires its callback and hides the sheet, while close only hides it.
 * setOrder feeds the adapter and skips rebinding when none of the fields it compares has changed.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ViewCreateAnotherOrderBinding
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.ui.adapter.MainOrderAdapter

class CreateAnotherOrderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseBottomView(context, attrs, defStyleAttr) {

    private var latestOrder: Order? = null
    private var onCreateOrderClickListener: (() -> Unit)? = null
    private val adapter = MainOrderAdapter(R.layout.item_create_another_order, true)
    private val binding =
        ViewCreateAnotherOrderBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        bindView()
        setUpListeners()
        setUpRecyclers()
    }

    private fun bindView() {
        addBottomView(binding.root)
    }

    private fun setUpListeners() {
        binding.bvCreateOrder.setOnClickListener {
            onCreateOrderClickListener?.invoke()
            hide()
        }
        binding.bvClose.setOnClickListener {
            hide()
        }
    }

    private fun setUpRecyclers() {
        binding.rvOrders.layoutManager = LockableLinearLayoutManager(context)
        binding.rvOrders.adapter = adapter
        // setOrder always passes exactly one order to the adapter.
        binding.rvOrders.setHasFixedSize(true)
    }

    /**
     * Rebinds only on the first call, or when status, id or driverArriveDuration differs from the
     * last bound order. Other changed fields, or a new mapAddress alone, leave the list as it was.
     * The null check comes before the non-null assertion, so the assertion is reached only once
     * latestOrder is set.
     */
    fun setOrder(order: Order, mapAddress: MapAddress) {
        if (order.status != latestOrder?.status
            || order.id != latestOrder?.id
            || latestOrder == null
            || order.driverArriveDuration != latestOrder!!.driverArriveDuration
        ) {
            latestOrder = order
            adapter.setItems(listOf(order), listOf(mapAddress))
        }
    }

    fun setOnCreateOrderClickListener(listener: (() -> Unit)?) {
        onCreateOrderClickListener = listener
    }

}
