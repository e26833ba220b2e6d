/*
 * Bottom panel for choosing a fare on a seek bar between Price.min and Price.max, with plus and
 * minus buttons that snap to multiples of step. Seek-bar progress is an offset from min, so the
 * shown price is min plus progress. Discount is added to the starting position and subtracted
 * again when Accept reports the chosen value. setPrice sets the lateinit price that the listeners
 * and Accept read.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.SeekBar
import com.elvavia.taxi.databinding.ViewChangePriceBinding
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.util.AbstractSeekBarChangeListener
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref

class ChangePriceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseBottomView(context, attrs, defStyleAttr) {

    lateinit var price: Price
    private val binding =
        ViewChangePriceBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        addBottomView(binding.root)
        binding.root.post {
            binding.tvSurgeTitle.text = TaxiServicePreference.fareSurgeTitle
            binding.tvSurgeBody.text = TaxiServicePreference.fareSurgeBody
        }
    }

    fun setPrice(
        price: Price,
        isIncreaseDemand: Boolean,
        onAcceptClick: (Int) -> Unit
    ) {
        this.price = price
        initSeekBar()
        // Shows current plus discount, so current 200 with discount 30 shows 230, which matches
        // the seek-bar position set in initSeekBar.
        showPrice(price.current + price.discount)
        binding.llIncreaseDemand.showOrGone(isIncreaseDemand)
        addChangePriceButtonClickListener()
        binding.tvOverdraftDescription.showOrGone(UserSettingsPref.overdraftAmount > 0)
        binding.tvPromotionCodeDescription.showOrGone(UserSettingsPref.overdraftAmount == 0 && price.discount > 0)
        binding.btnAccept.setOnClickListener {
            // Reports the shown price minus the discount: min 150, progress 80 and discount 30
            // give 150 + 80 - 30 = 200.
            onAcceptClick(binding.sbPrice.progress + price.min - price.discount)
            hide()
        }
    }

    private fun initSeekBar() {
        with(binding.sbPrice) {
            // Progress runs from 0 to max - min, which is 0 to 500 with the default max, and
            // SeekBar clamps any value outside that range.
            max = price.max - price.min
            progress = price.current + price.discount - price.min
            setOnSeekBarChangeListener(object : AbstractSeekBarChangeListener() {

                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    showPrice(price.min + progress)
                }

            })
        }
    }

    private fun showPrice(price: Int) {
        binding.tvPrice.text = price.toString()
    }

    // Plus and minus snap the shown price to the next multiple of step
    private fun addChangePriceButtonClickListener() {
        binding.ibPlus.setOnClickListener {
            val current = price.min + binding.sbPrice.progress
            // With min 150 and progress 52, current is 202 and diff is 2, so progress rises by 3
            // to reach 205. From 205 it rises by a full step to 210.
            val diff = current % step
            if (diff == 0) {
                binding.sbPrice.progress += step
            } else {
                binding.sbPrice.progress += step - diff
            }
        }
        binding.ibMinus.setOnClickListener {
            val current = price.min + binding.sbPrice.progress
            val diff = current % step
            // At 202, progress drops by diff to reach 200. At 200, it drops a full step to 195.
            if (diff == 0) {
                binding.sbPrice.progress -= step
            } else {
                binding.sbPrice.progress -= diff
            }
        }
    }

    /**
     * max defaults to min plus MAX_PRICE_VALUE. Because discount comes after max and has no
     * default, it must be passed by name when max is left out.
     */
    class Price(
        val min: Int,
        val current: Int,
        val max: Int = min + MAX_PRICE_VALUE,
        val discount: Int,
    )
}
