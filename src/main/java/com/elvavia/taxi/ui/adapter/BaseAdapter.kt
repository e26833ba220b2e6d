/*
 * Holds the items of a RecyclerView adapter in one mutable list; replacing or clearing redraws
 * every row, while appending reports only the new rows.
 */
package com.elvavia.taxi.ui.adapter

import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T, H : RecyclerView.ViewHolder> : RecyclerView.Adapter<H>() {

    val list: MutableList<T> = ArrayList()

    override fun getItemCount() = list.size

    open fun setItems(items: List<T>) {
        list.clear()
        list.addAll(items)
        notifyDataSetChanged()
    }

    open fun addItems(items: List<T>) {
        list.addAll(items)
        // The range starts at the old size: 5 items plus 3 added gives start 5 and count 3.
        notifyItemRangeInserted(list.size - items.size, items.size)
    }

    open fun addItems(item: T) {
        list.add(item)
        notifyItemInserted(list.size - 1)
    }

    fun clear() {
        list.clear()
        notifyDataSetChanged()
    }

    fun isEmpty() = itemCount == 0

    fun isNotEmpty() = !isEmpty()
}
