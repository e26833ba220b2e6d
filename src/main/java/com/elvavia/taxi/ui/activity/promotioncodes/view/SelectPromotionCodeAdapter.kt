/*
 * Shows selectable rows in a RecyclerView, each with an icon, a title, a bottom divider and, for
 * the add-card row only, a right arrow. setItems replaces the whole backing list, and
 * onBindViewHolder passes each item to ViewHolder.bind along with whether it is the last row.
 * Tapping a row calls the callback given to the adapter's constructor.
 */
package com.elvavia.taxi.ui.activity.promotioncodes.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ItemSelectPromotionCodeBinding
import com.elvavia.taxi.extension.setRightImageResource
import com.elvavia.taxi.extension.showOrGone

class SelectPromotionCodeAdapter(
    private val onItemSelected: (SelectPromotionCodeItem) -> Unit
) : RecyclerView.Adapter<SelectPromotionCodeAdapter.ViewHolder>() {

    private val items: MutableList<SelectPromotionCodeItem> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemSelectPromotionCodeBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return ViewHolder(binding, onItemSelected)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The divider is shown on every row but the last; with 3 items, positions 0 and 1 get a
        // divider and position 2 does not.
        holder.bind(items[position], position != items.lastIndex)
    }

    fun setItems(items: List<SelectPromotionCodeItem>) {
        this.items.clear()
        this.items.addAll(items)
        // There is no per-item diff, so every row is rebound after a replacement.
        notifyDataSetChanged()
    }

    class ViewHolder(
        val binding: ItemSelectPromotionCodeBinding,
        private val onItemSelected: (SelectPromotionCodeItem) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: SelectPromotionCodeItem, showDivider: Boolean) {
            binding.ivPayment.setImageResource(item.iconRes)
            binding.tvPayment.text = item.getTitle(binding.root.context)
            binding.vBottomDivider.showOrGone(showDivider)
            // The listener is reset on each bind, so a recycled holder reports the item it
            // currently shows.
            binding.root.setOnClickListener { onItemSelected(item) }

            if (item == SelectPromotionCodeItem.AddCard) {
                binding.tvPayment.setRightImageResource(R.drawable.ic_arrow_right_blue)
            } else {
                binding.tvPayment.setRightImageResource(0)
            }
        }
    }
}
