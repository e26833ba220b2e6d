/*
 * Bottom-sheet view that hosts the selection adapter. Init attaches the inflated layout through
 * BaseBottomView, wires the close button and sets up the RecyclerView. setItems asks a lazily
 * created PaymentsClient whether Google Pay is available and drops GooglePay from the list when it
 * is not, before handing the list to the adapter. A row tap goes to the external listener and then
 * hides the sheet.
 */
package com.elvavia.taxi.ui.activity.promotioncodes.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.wallet.PaymentsClient
import com.elvavia.taxi.databinding.ViewSelectPromotionCodeBinding
import com.elvavia.taxi.extension.activity
import com.elvavia.taxi.extension.isGooglePayAvailable
import com.elvavia.taxi.ui.customview.BaseBottomView
import com.elvavia.taxi.util.PaymentsUtil

class SelectPromotionCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseBottomView(context, attrs, defStyleAttr) {

    private val binding: ViewSelectPromotionCodeBinding =
        ViewSelectPromotionCodeBinding.inflate(LayoutInflater.from(context), this, false)
    /**
     * The listener is read at click time, so setOnItemSelectedListener may be called before or
     * after setItems.
     */
    internal val adapter: SelectPromotionCodeAdapter = SelectPromotionCodeAdapter {
        onItemSelectedListener?.invoke(it)
        hide()
    }

    /**
     * Lazy, so the client is created when setItems first runs rather than during construction.
     */
    private val paymentClient: PaymentsClient by lazy { PaymentsUtil.createPaymentsClient(this.activity) }
    private var onItemSelectedListener: ((SelectPromotionCodeItem) -> Unit)? = null

    init {
        bindView()
        setUpListeners()
        setUpRecyclers()
    }

    private fun bindView() {
        addBottomView(binding.root)
    }

    private fun setUpListeners() {
        binding.ivClose.setOnClickListener { hide() }
    }

    private fun setUpRecyclers() {
        binding.rvPayments.layoutManager = LinearLayoutManager(context)
        binding.rvPayments.adapter = adapter
    }

    fun setItems(items: List<SelectPromotionCodeItem>) {
        // Works on a copy so the removal below never alters the caller's list.
        val list = items.toMutableList()

        // The adapter is updated only inside this callback, so the rows shown stay unchanged until
        // it runs.
        paymentClient.isGooglePayAvailable {
            // GooglePay is removed only when unavailable; [Cash, GooglePay] with false becomes
            // [Cash].
            if (list.contains(SelectPromotionCodeItem.GooglePay) && !it) {
                list.remove(SelectPromotionCodeItem.GooglePay)
            }

            adapter.setItems(list)
        }
    }

    /**
     * Passing null clears the listener, after which a tap only hides the sheet.
     */
    fun setOnItemSelectedListener(listener: ((SelectPromotionCodeItem) -> Unit)?) {
        this.onItemSelectedListener = listener
    }
}
