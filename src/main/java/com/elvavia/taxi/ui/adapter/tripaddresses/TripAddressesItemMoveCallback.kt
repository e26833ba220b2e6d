package com.elvavia.taxi.ui.adapter.tripaddresses

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag-to-reorder for the route stops. Only address rows move, and only vertically; the add row
 * stays in place. Long press does not start a drag: the row's drag handle does, through
 * ItemTouchHelper.startDrag.
 */
class TripAddressesItemMoveCallback(private val contract: Contract) : ItemTouchHelper.Callback() {

    interface Contract {
        fun onItemMoved(
            fromHolder: TripAddressesAdapter.AddressViewHolder,
            toHolder: TripAddressesAdapter.AddressViewHolder
        )

        fun onItemPressed(holder: TripAddressesAdapter.AddressViewHolder)
        fun onItemReleased(holder: TripAddressesAdapter.AddressViewHolder)
    }

    override fun isLongPressDragEnabled(): Boolean = false

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int = if (viewHolder is TripAddressesAdapter.AddressViewHolder) {
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
    } else 0

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Dropping onto the add row is refused, so it stays last.
        if (viewHolder is TripAddressesAdapter.AddressViewHolder && target is TripAddressesAdapter.AddressViewHolder) {
            contract.onItemMoved(viewHolder, target)
            return true
        }
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder is TripAddressesAdapter.AddressViewHolder) {
            contract.onItemPressed(viewHolder)
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        if (viewHolder is TripAddressesAdapter.AddressViewHolder) {
            contract.onItemReleased(viewHolder)
        }
    }
}
