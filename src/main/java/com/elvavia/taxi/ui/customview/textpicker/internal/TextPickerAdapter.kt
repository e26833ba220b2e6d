/*
 * Feeds picker rows to a RecyclerView: each row shows an item's title, or nothing when its
 * position falls outside the items, and a click passes the row's view to the selection listener.
 * setItems and setOnViewSelectedListener both force a full rebind.
 */
package com.elvavia.taxi.ui.customview.textpicker.internal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvavia.taxi.databinding.ItemTextPickerBinding

class TextPickerAdapter<T : TextPickerItem> : RecyclerView.Adapter<TextPickerAdapter.ViewHolder<T>>() {
    private val items = mutableListOf<T>()
    /**
     * Handed to each ViewHolder when it is created, and that holder keeps it from then on.
     */
    private var onViewSelectedListener: ((View) -> Unit)? = null

    class ViewHolder<T : TextPickerItem>(
        val binding: ItemTextPickerBinding,
        private val onItemSelectedListener: ((View) -> Unit)?
    ) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: T?) {
            binding.run {
                tvItem.text = item?.textPickerTitle
            }
            itemView.setOnClickListener {
                onItemSelectedListener?.invoke(itemView)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<T> {
        val binding = ItemTextPickerBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding, onViewSelectedListener)
    }

    override fun onBindViewHolder(holder: ViewHolder<T>, position: Int) {
        // Offsets by the two leading blank rows: position 2 shows items[0]; positions 0, 1 and
        // those past the end bind null, leaving the text empty.
        val targetItem = items.getOrNull(position - 2)
        holder.bind(targetItem)
    }

    // Two empty rows are added above and below the real items
    override fun getItemCount(): Int = items.size + 4

    fun setItems(items: List<T>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun setOnViewSelectedListener(listener: ((View) -> Unit)?) {
        this.onViewSelectedListener = listener
        notifyDataSetChanged()
    }

    /**
     * Subtracts one, so position 3 returns items[2]; out-of-range positions return null.
     */
    fun getItemAt(position: Int): T? = items.getOrNull(position - 1)
}
