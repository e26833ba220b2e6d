/*
 * Lists promotion codes in a RecyclerView and marks at most one as selected, by list position.
 * selectPromotionCode moves the mark and rebinds the old and new rows, so getItemViewType switches
 * them between the selected and unselected layouts; it then reports the code through onSelected.
 * Each row sends taps to onSelected and info taps to openInfo, together with whether that code is
 * the selected one. setPromotionCodes replaces the whole list.
 */
package com.elvavia.taxi.ui.activity.promotioncodes

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ItemPromotionCodesUnselectedBinding
import com.elvavia.taxi.extension.inflate
import com.elvavia.taxi.extension.leftTillNow
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.toStringWithoutZeroAndOneSign
import com.elvavia.taxi.extension.within
import com.elvavia.taxi.features.useraccount.model.PromotionCode
import com.elvavia.taxi.util.TimeConverter
import java.util.concurrent.TimeUnit

class PromotionCodesAdapter(
    private val onSelected: (PromotionCode) -> Unit,
    private val openInfo: (PromotionCode, Boolean) -> Unit
) : RecyclerView.Adapter<PromotionCodesAdapter.ViewHolder>() {

    companion object {
        private const val TYPE_SELECTED = 1
        private const val TYPE_UNSELECTED = 2
    }

    /**
     * Index into promotionCodes of the selected row, or NO_POSITION when none. It is kept across
     * setPromotionCodes, so after a new list arrives the row at the same index still uses the
     * selected layout.
     */
    private var selectedCodePosition = RecyclerView.NO_POSITION

    private val promotionCodes = mutableListOf<PromotionCode>()

    override fun getItemViewType(position: Int) = if (selectedCodePosition == position) {
        TYPE_SELECTED
    } else {
        TYPE_UNSELECTED
    }

    /**
     * Both layouts are bound with the unselected binding class, so the selected layout must
     * contain every view that binding requires, or bind throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            binding = ItemPromotionCodesUnselectedBinding.bind(
                parent.inflate(
                    if (viewType == TYPE_SELECTED) {
                        R.layout.item_promotion_codes_selected
                    } else {
                        R.layout.item_promotion_codes_unselected
                    }
                )
            ),
            onSelected = onSelected,
            openInfo = { promotionCode ->
                openInfo(
                    promotionCode,
                    promotionCodes.indexOf(promotionCode) == selectedCodePosition
                )
            }
        )
    }

    override fun getItemCount() = promotionCodes.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(promotionCodes[position])
    }

    class ViewHolder(
        val binding: ItemPromotionCodesUnselectedBinding,
        private val onSelected: (PromotionCode) -> Unit,
        private val openInfo: (PromotionCode) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * One converter per holder, reused each time the holder is rebound.
         */
        private val timeConverter = TimeConverter.ISO8061ToLocal()

        fun bind(promotionCode: PromotionCode) {
            // usesLeft both picks the plural form and fills the count placeholder; for example, 1
            // selects the singular form and 4 the plural one, each with its number in the text.
            binding.tvTitle.text = binding.root.resources.getQuantityString(
                R.plurals.discount_for_trips_format,
                promotionCode.usesLeft,
                promotionCode.discountPercentage.toStringWithoutZeroAndOneSign(),
                promotionCode.usesLeft
            )
            binding.tvDescription.text = binding.root.context.getString(
                R.string.max_discount_format,
                promotionCode.maxDiscountAmount.toStringWithoutZeroAndOneSign()
            )
            binding.apply {
                ivGooglePay.showOrGone(promotionCode.isCardAllowed)
                ivCard.showOrGone(promotionCode.isCardAllowed)
                ivCash.showOrGone(promotionCode.isCashAllowed)
            }
            val leftTillDate = timeConverter.createDate(promotionCode.validTill)
            // Close to validTill, the remaining hours are shown; if that count is 0 or less, the
            // same "valid until" date as the far case is shown instead. For example, 5 hours left
            // gives the hours text with 5.
            binding.tvDate.text = if (leftTillDate.within(1, TimeUnit.DAYS)) {
                val leftHours = leftTillDate.leftTillNow(TimeUnit.HOURS).toInt()
                if (leftHours > 0) {
                    binding.root.resources.getQuantityString(
                        R.plurals.left_format_hours,
                        leftHours,
                        leftHours
                    )
                } else {
                    val date =
                        timeConverter.createString(promotionCode.validTill, "dd.MM.yyyy")
                    binding.root.context.getString(R.string.valid_until, date)
                }
            } else {
                val date = timeConverter.createString(promotionCode.validTill, "dd.MM.yyyy")
                binding.root.context.getString(R.string.valid_until, date)
            }
            // Listeners are reset on every bind, which replaces those of the row's earlier item,
            // so a recycled holder reports the code now bound. A row tap only calls onSelected and
            // does not move the selected mark.
            binding.root.setOnClickListener {
                onSelected(promotionCode)
            }
            binding.flInfoClickable.setOnClickListener {
                openInfo(promotionCode)
            }
        }
    }

    fun selectPromotionCode(promotionCode: PromotionCode) {
        val selectedPosition = promotionCodes.indexOf(promotionCode)
        // Picking the position that is already selected does nothing, and onSelected is not called
        // either.
        if (selectedPosition != selectedCodePosition) {
            // The old row is rebound first so it drops back to the unselected layout.
            if (selectedCodePosition != RecyclerView.NO_POSITION) {
                notifyItemChanged(selectedCodePosition)
            }
            selectedCodePosition = selectedPosition
            notifyItemChanged(selectedCodePosition)
            onSelected(promotionCode)
        }
    }

    fun setPromotionCodes(promotionCodes: List<PromotionCode>) {
        this.promotionCodes.clear()
        this.promotionCodes.addAll(promotionCodes)
        // Full refresh, since any row, including the selected index, may now hold a different
        // code.
        notifyDataSetChanged()
    }
}
