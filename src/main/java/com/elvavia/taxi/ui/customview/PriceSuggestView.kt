/*
 * Bottom panel offering the user a fare increase, with text taken from TaxiServicePreference and
 * the amount filled in. Both buttons close the panel, and Add runs the callback first.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.elvavia.taxi.databinding.ViewPriceSuggestBinding
import com.elvavia.taxi.util.TaxiServicePreference

class PriceSuggestView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseBottomView(context, attrs, defStyleAttr) {

    private var addValue = 0

    private val binding by lazy {
        ViewPriceSuggestBinding.inflate(LayoutInflater.from(context), this, false)
    }

    init {
        addBottomView(binding.root)
    }

    fun setAddPrice(value: Int, onAddClick: () -> Unit) {
        // Replaces every case-sensitive match of the token, so value 50 turns ":added_value:" into
        // "50".
        binding.tvBody.text = TaxiServicePreference.fareControlSuggestText
            .replace(SUGGEST_TEXT_ADD_VALUE, value.toString(), false)
        this.addValue = 0
        // Listeners are replaced on each call, so only the latest onAddClick runs.
        binding.bvCancel.setOnClickListener {
            hide()
        }
        binding.bvAdd.setOnClickListener {
            onAddClick()
            hide()
        }
    }
}
