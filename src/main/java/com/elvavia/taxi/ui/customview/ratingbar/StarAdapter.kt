/*
 * Backs a row of stars in which every star up to the selected position is drawn filled and the
 * rest are drawn empty. Taps go through the click lambda set in onBindViewHolder. When the adapter
 * is enabled, that lambda reports the position to onStarClickListener and then moves the selection
 * there, which rebinds all stars. Each setter stores its value and calls notifyDataSetChanged, so
 * the change shows on the next bind.
 */
package com.elvavia.taxi.ui.customview.ratingbar

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvavia.taxi.databinding.ItemStarBinding

class StarAdapter(
    private var selectedStarDrawable: Drawable,
    private var unselectedStarDrawable: Drawable,
    private var starCount: Int,
    private val onStarClickListener: (position: Int) -> Unit,
    private var isEnabled: Boolean
) : RecyclerView.Adapter<StarAdapter.ViewHolder>() {

    /**
     * -1 means no star is selected, since no position is at or below it.
     */
    private var starSelectedPosition: Int = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            ViewHolder {
        val binding = ItemStarBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Each holder receives the drawables that are current when it is created.
        return ViewHolder(binding, selectedStarDrawable, unselectedStarDrawable)
    }

    override fun getItemCount(): Int {
        return starCount
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A star is filled when its position is at or below the selection. With
        // starSelectedPosition 2, positions 0, 1 and 2 show the selected drawable.
        holder.bind(starSelectedPosition >= position) {
            // The click listener stays attached while the adapter is disabled, and this check
            // makes such a tap do nothing.
            if (isEnabled) {
                // The listener runs before the selection changes and the list is rebound.
                onStarClickListener(position)
                setStarSelectedPosition(position)
            }
        }
    }

    // Method to update the star count
    fun setStarCount(count: Int) {
        this.starCount = count
        // Changes the item count, so the whole list is rebound.
        notifyDataSetChanged()
    }

    fun setStarSelectedPosition(position: Int) {
        this.starSelectedPosition = position
        notifyDataSetChanged()
    }

    fun setSelectedStarRes(drawable: Drawable) {
        this.selectedStarDrawable = drawable
        notifyDataSetChanged()
    }

    fun setUnselectedStarRes(drawable: Drawable) {
        this.unselectedStarDrawable = drawable
        notifyDataSetChanged()
    }

    fun setEnabled(isEnabled: Boolean) {
        this.isEnabled = isEnabled
        notifyDataSetChanged()
    }

    class ViewHolder(
        val binding: ItemStarBinding,
        private var selectedStarDrawable: Drawable,
        private var unselectedStarDrawable: Drawable,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(isSelected: Boolean, onClick: () -> Unit) {
            // Chooses between the drawables stored in this holder.
            val drawable = if (isSelected) selectedStarDrawable else unselectedStarDrawable

            binding.ivStar.setImageDrawable(drawable)
            // Replaces any listener from an earlier bind, so a recycled holder reports its new
            // position.
            binding.ivStar.setOnClickListener { onClick() }
        }
    }
}
