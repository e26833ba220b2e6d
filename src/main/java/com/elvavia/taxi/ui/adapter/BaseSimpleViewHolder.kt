package com.elvavia.taxi.ui.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/** Abstract view holder for BaseSimpleAdapter */
abstract class BaseSimpleViewHolder<Item : Any?>(
    view: View
) : RecyclerView.ViewHolder(view) {
    /** Bind view with custom item */
    fun bind(item: Item, position: Int, isFirst: Boolean, isLast: Boolean, isSingle: Boolean) {
        // Running on itemView lets implementations reach child views with it as the receiver.
        itemView.bind(item, position, isFirst, isLast, isSingle)
    }

    /** Bind view with custom item */
    abstract fun View.bind(
        item: Item,
        position: Int,
        isFirst: Boolean,
        isLast: Boolean,
        isSingle: Boolean
    )
}
