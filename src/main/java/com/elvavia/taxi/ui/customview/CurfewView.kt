/*
 * A dismissible bottom sheet that shows the curfew message, which is looked up once at
 * construction.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.elvavia.taxi.App
import com.elvavia.taxi.databinding.ViewCurfewBinding
import com.elvavia.taxi.util.TaxiServicePreference

class CurfewView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseBottomView(context, attrs, defStyleAttr) {

    private val binding = ViewCurfewBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        bindView()
        setUpListener()
    }

    private fun bindView() {
        addBottomView(binding.root)
        // Looks up the curfewActiveText key in the locale store. If there is no entry or no value,
        // it shows the key string itself.
        binding.tvMessage.text = App.localeDao().get(TaxiServicePreference.curfewActiveText)?.value ?: TaxiServicePreference.curfewActiveText
    }

    private fun setUpListener() {
        binding.bvClose.setOnClickListener {
            hide()
        }
    }

}
