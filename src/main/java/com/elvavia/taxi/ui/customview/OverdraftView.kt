/*
 * A bottom panel that reports an overdraft amount and offers a pay button. show writes the amount
 * into the title. When type is empty it uses a fixed description; otherwise it looks up a text for
 * that type. It then wires the pay button to hide the panel and start a payment screen for result
 * under REQUEST_ACTIVITY.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater

import com.elvavia.taxi.App
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ViewOverdraftBinding
import com.elvavia.taxi.extension.activity
import com.elvavia.taxi.ui.activity.FragmentContainerActivity
import com.elvavia.taxi.ui.activity.OverdraftListActivity
import com.elvavia.taxi.util.TaxiServicePreference

class OverdraftView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseBottomView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Request code used on both pay paths, so the host activity can tell this result apart.
         */
        const val REQUEST_ACTIVITY = 1949
    }

    private val binding = ViewOverdraftBinding.inflate(LayoutInflater.from(context), this, false)

    private var amount = 0
    private var type = ""
    private var debtId = ""

    init {
        bindView()
        setUpListeners()
    }

    private fun bindView() {
        addBottomView(binding.root)
    }

    private fun setUpListeners() {
        binding.bvClose.setOnClickListener { hide() }
    }

    /**
     * Each call replaces the pay button's listener, so only the latest arguments decide where the
     * button leads.
     */
    fun show(amount: Int, type: String = "", debtId: String = "", isFromRequest: Boolean = false) {
        this.amount = amount
        this.type = type
        this.debtId = debtId
        binding.tvTitle.text = context.getString(R.string.you_have_overdraft_format_uah, amount)
        if (type.isEmpty()) {
            binding.tvDescription.setText(R.string.overdraft_screen_description)
            binding.bvPay.setOnClickListener {
                hide()
                // With a debt id, the payment screen opens for that debt; otherwise the overdraft
                // list opens.
                val intent = if (debtId.isNotEmpty()) {
                    FragmentContainerActivity.newPayOverdraftInstance(context, debtId)
                } else {
                    OverdraftListActivity.newIntent(context)
                }
                activity.startActivityForResult(intent, REQUEST_ACTIVITY)
            }
        } else {
            // Known types map to their own preference text; any other non-empty type falls back to
            // the manual text, chosen by isFromRequest.
            val messageRes = when (type) {
                "fare_change" -> TaxiServicePreference.overdraftFareChangeText
                "down_time" -> TaxiServicePreference.overdraftDownTimeText
                "default" -> TaxiServicePreference.overdraftDefaultText
                else -> {
                    if (isFromRequest) {
                        TaxiServicePreference.overdraftManualFromRequestText
                    } else {
                        TaxiServicePreference.overdraftManualText
                    }
                }
            }

            // The preference value serves as a key into the locale table; when no row matches, the
            // value itself is shown.
            val localizedMessage = App.localeDao().get(messageRes)?.value ?: messageRes

            binding.tvDescription.text = localizedMessage
            binding.bvPay.setOnClickListener {
                hide()
                // This branch always opens the general payment screen, with no debt id.
                val intent = FragmentContainerActivity.newPayOverdraftInstance(context)
                activity.startActivityForResult(intent, REQUEST_ACTIVITY)
            }
        }
        show()
    }
}
