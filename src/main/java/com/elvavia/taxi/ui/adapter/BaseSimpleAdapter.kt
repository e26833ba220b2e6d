/*
 * Keeps adapter items in a list and routes each of its four mutators through one diff step. Each
 * mutator hands a transformation to updateAndNotify, which applies it to a copy. DiffUtil then
 * compares the old and new lists using the overridable equality hooks, after which the new list is
 * swapped in and the computed updates are dispatched. Binding gives each holder its item plus
 * flags for first, last or only row. Subclasses change identity or content checks by overriding
 * the two-item or position-aware hooks.
 */
package com.elvavia.taxi.ui.adapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * Class contain base implementation for RecyclerView.Adapter<BaseSimpleViewHolder>(),
 * keeps items in a list and dispatches all notifications with the DiffUtils
 *
 * Please, use BaseSimpleViewHolder for ViewHolder implementation
 */
abstract class BaseSimpleAdapter<Item : Any?, ViewHolder : BaseSimpleViewHolder<Item>> :
    RecyclerView.Adapter<ViewHolder>() {
    /** List contain all items provided by adapter  */
    protected val items: MutableList<Item> = mutableListOf()

    /**
     * The default identity check is plain equality, so when equals covers every field, an edited
     * item shows as a removal plus an insertion rather than a change.
     */
    protected open fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean {
        return oldItem == newItem
    }

    protected open fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean {
        return oldItem == newItem
    }

    /**
     * The diff callback calls these position-aware hooks; by default they ignore the positions and
     * defer to the two-item checks.
     */
    protected open fun areItemsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int,
        oldItem: Item,
        newItem: Item
    ): Boolean {
        return areItemsTheSame(oldItem, newItem)
    }

    protected open fun areContentsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int,
        oldItem: Item,
        newItem: Item
    ): Boolean {
        return areContentsTheSame(oldItem, newItem)
    }

    /**
     * With a single item, position 0 is first, last and single at once.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(
            item = items[position],
            position = position,
            isFirst = position == 0,
            isLast = position == itemCount - 1,
            isSingle = itemCount == 1
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /** Replace all inner items with a new data */
    open fun setItems(items: List<Item>) {
        updateAndNotify {
            clear()
            addAll(items)
            this
        }
    }

    /** Remove provided item from list */
    open fun removeItem(item: Item) {
        updateAndNotify {
            remove(item)
            this
        }
    }

    /** Add the data to the list */
    open fun addItems(items: List<Item>) {
        updateAndNotify {
            addAll(items)
            this
        }
    }

    /** Clear data of the list */
    open fun clearItems() {
        updateAndNotify {
            clear()
            this
        }
    }

    /**
     * Create new list with provided data and notify adapter about
     * data changing with DiffUtils
     */
    private fun updateAndNotify(
        transformation: MutableList<Item>.() -> List<Item>,
    ) {
        // Snapshot of the current list, so the diff compares against the state before the change.
        val oldItems = ArrayList(items)
        // The transformation runs on a throwaway copy and its result is copied again, so items
        // stays untouched until the diff is computed.
        val newItems = ArrayList(ArrayList(items).transformation())

        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int {
                return oldItems.size
            }

            override fun getNewListSize(): Int {
                return newItems.size
            }

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return this@BaseSimpleAdapter.areItemsTheSame(
                    oldItemPosition = oldItemPosition,
                    newItemPosition = newItemPosition,
                    oldItem = oldItems[oldItemPosition],
                    newItem = newItems[newItemPosition]
                )
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return this@BaseSimpleAdapter.areContentsTheSame(
                    oldItemPosition = oldItemPosition,
                    newItemPosition = newItemPosition,
                    oldItem = oldItems[oldItemPosition],
                    newItem = newItems[newItemPosition]
                )
            }
        })

        // The list is replaced after the diff but before dispatch, so rows rebound by the
        // dispatched updates read the new items.
        items.clear()
        items.addAll(newItems)
        result.dispatchUpdatesTo(this)
    }
}
