/*
 * Shows the trip's addresses in a RecyclerView, followed by one "add" row, with at most five rows
 * in total. Every change copies the address list, edits it in place, compares the copy with the
 * new list through DiffUtil and dispatches the result to the adapter. The drag-helper contract
 * drives reordering in this order: onItemPressed, then onItemMoved on each step, then
 * onItemReleased, which reports the final order through Callback. mapAddresses is a separate list
 * that is matched to each address by id to supply the text shown on its row.
 */
package com.elvavia.taxi.ui.adapter.tripaddresses

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.elvavia.taxi.databinding.ItemTripAddressesTypeAddBinding
import com.elvavia.taxi.databinding.ItemTripAddressesTypeAddressBinding
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.toPx
import com.elvavia.taxi.features.address.DisplayedMapAddress
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.model.Address
import java.util.Collections
import kotlin.math.min

class TripAddressesAdapter(
        private val callback: Callback,
        addresses: List<Address> = emptyList(),
        mapAddresses: List<MapAddress> = emptyList()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), TripAddressesItemMoveCallback.Contract {

    companion object {

        private const val TYPE_ADDRESS = 1
        private const val TYPE_ADD = 2
    }

    /**
     * Both lists are copied into mutable lists, so later edits change only the adapter's own
     * copies.
     */
    private val addresses: MutableList<Address> = addresses.toMutableList()
    private val mapAddresses: MutableList<MapAddress> = mapAddresses.toMutableList()

    /**
     * Only setAddresses recomputes this value; addAddress and removeAddress leave it unchanged.
     */
    private var isIntercity = false

    interface Callback {

        fun onRemoveAddressIntent(address: Address)
        fun onAddAddressIntent()
        /**
         * Fired on touch down on a row's drag handle; the receiver is expected to start the drag
         * for that holder.
         */
        fun onDragClicked(holder: AddressViewHolder)
        fun onAddressesOrderChanged(addresses: List<Address>)
    }

    /**
     * Any position at or past the last address is the add row; with two addresses, positions 0 and
     * 1 are addresses and position 2 is the add row.
     */
    override fun getItemViewType(position: Int): Int =
            if (addresses.isEmpty() || position >= addresses.size) TYPE_ADD else TYPE_ADDRESS

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == TYPE_ADD) {
                val binding: ItemTripAddressesTypeAddBinding = ItemTripAddressesTypeAddBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                )
                AddViewHolder(binding)
            } else {
                val binding: ItemTripAddressesTypeAddressBinding = ItemTripAddressesTypeAddressBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                )
                AddressViewHolder(binding)
            }

    /**
     * With 4 addresses this gives 5 rows, the last being the add row; with 5 or more addresses it
     * gives 5 address rows, no add row, and addresses past the fifth are not shown.
     */
    override fun getItemCount(): Int = min(addresses.size + 1, 5)

    /**
     * The remove icon shows only when more than one address exists; the divider shows on positions
     * 0 to 3 and is hidden on position 4, the last possible row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AddressViewHolder) {
            holder.bind(
                    addresses[position],
                    mapAddresses.firstOrNull { it.id == addresses[position].addressId }
                            ?: DisplayedMapAddress(addresses[position].displayName
                                    ?: ""),
                    addresses.size > 1,
                    position < 4,
                    isIntercity,
                    callback
            )
        } else if (holder is AddViewHolder) {
            holder.bind(callback)
        }
    }

    /**
     * this.addresses is cleared and refilled in place, so the snapshot must be taken first or
     * DiffUtil would compare the new list with itself.
     */
    fun setAddresses(addresses: List<Address>, mapAddresses: List<MapAddress>) {
        val oldAddresses = ArrayList(this.addresses) as List<Address>
        val addressesReference = this.addresses

        // Intercity means at least two distinct city names; for example, two addresses in one city
        // and one in another give a set of size 2.
        isIntercity = addresses.map { it.cityName }.toSet().size >= 2

        this.mapAddresses.clear()
        this.mapAddresses.addAll(mapAddresses)

        addressesReference.clear()
        addressesReference.addAll(addresses)
        val result = DiffUtil.calculateDiff(
                DiffUtilCallback(oldAddresses, ArrayList(this.addresses))
        )
        result.dispatchUpdatesTo(this)
    }

    /**
     * List.remove deletes only the first element equal to address; the matching map address stays
     * in mapAddresses.
     */
    fun removeAddress(address: Address) {
        val oldAddresses = ArrayList(addresses) as List<Address>
        this.addresses.remove(address)
        val result = DiffUtil.calculateDiff(
                DiffUtilCallback(oldAddresses, ArrayList(addresses))
        )
        result.dispatchUpdatesTo(this)
    }

    /**
     * The new item is appended, so it lands just before the add row, or replaces it when this is
     * the fifth address.
     */
    fun addAddress(address: Address, mapAddresses: MapAddress) {
        val oldAddresses = ArrayList(this.addresses) as List<Address>
        this.addresses.add(address)
        this.mapAddresses.add(mapAddresses)
        val result = DiffUtil.calculateDiff(
                DiffUtilCallback(oldAddresses, ArrayList(addresses))
        )
        result.dispatchUpdatesTo(this)
    }

    /**
     * The modifier edits the live list; the snapshot taken before it runs is the old side of the
     * diff.
     */
    private fun updateAddresses(modifier: (MutableList<Address>) -> Unit) {
        val oldAddresses = ArrayList(addresses)
        modifier.invoke(addresses)
        val result = DiffUtil.calculateDiff(
                DiffUtilCallback(oldAddresses, ArrayList(addresses))
        )
        result.dispatchUpdatesTo(this)
    }

    /**
     * Positions are read from the holders at call time. The item moves by adjacent swaps: from 0
     * to 2 on [A,B,C], swap(0,1) then swap(1,2) gives [B,C,A]; from 2 to 0, swap(2,1) then
     * swap(1,0) gives [C,A,B].
     */
    override fun onItemMoved(fromHolder: AddressViewHolder, toHolder: AddressViewHolder) {
        val oldAddresses = ArrayList(this.addresses)

        var fromPosition = fromHolder.adapterPosition
        var toPosition = toHolder.adapterPosition

        if (fromPosition < toPosition) {
            for (index in fromPosition until toPosition) {
                Collections.swap(this.addresses, index, index + 1)
            }
        } else {
            for (index in fromPosition downTo toPosition + 1) {
                Collections.swap(this.addresses, index, index - 1)
            }
        }

        val result = DiffUtil.calculateDiff(
                DiffUtilCallback(oldAddresses, ArrayList(this.addresses))
        )
        result.dispatchUpdatesTo(this)
    }

    override fun onItemPressed(holder: AddressViewHolder) {
        // Together with showShadow, this makes the pressed row look lifted while it is dragged.
        holder.setScale(1.04f)
        holder.showShadow(true)
    }

    override fun onItemReleased(holder: AddressViewHolder) {
        holder.setScale(1f)
        holder.showShadow(false)
        // The live internal list is passed, not a copy, so later adapter edits are also seen
        // through this reference.
        callback.onAddressesOrderChanged(addresses)

    }

    class AddViewHolder(
            val binding: ItemTripAddressesTypeAddBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        private val llAdd: LinearLayout = binding.llAdd

        fun bind(callback: Callback) {
            llAdd.setOnClickListener {
                callback.onAddAddressIntent()
            }
        }
    }

    class AddressViewHolder(
            val binding: ItemTripAddressesTypeAddressBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
                address: Address,
                mapAddress: MapAddress,
                showRemove: Boolean,
                showDivider: Boolean,
                isIntercity: Boolean,
                callback: Callback
        ) {
            // Intercity rows are prefixed with the city name so that same-named streets in
            // different cities can be told apart.
            binding.tvAddress.text = if (isIntercity)
                "${address.cityName}, ${mapAddress.search}"
            else
                mapAddress.search

            binding.ivRemove.setOnClickListener {
                callback.onRemoveAddressIntent(address)
            }
            binding.ivRemove.showOrGone(showRemove)
            binding.vDivider.showOrGone(showDivider)

            val holder = this
            // A touch down on the handle starts the drag through the callback; the up event is
            // consumed; every other action returns false and is left unhandled.
            binding.ivDrag.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        true
                    }
                    MotionEvent.ACTION_DOWN -> {
                        callback.onDragClicked(holder)
                        true
                    }

                    else -> false
                }
            }
        }

        fun setScale(scale: Float) {
            binding.root.scaleX = scale
            binding.root.scaleY = scale
        }

        fun showShadow(show: Boolean) {
            // Top and bottom padding of 5f.toPx() while pressed and zero otherwise; it makes room
            // in the container for the shadow.
            val padding = if (show) 5f.toPx() else 0.toPx()
            binding.flShadowContainer.setPadding(0, padding, 0, padding)
        }
    }

    /**
     * Items are matched by reference (===), so an equal but newly created Address counts as a
     * removal plus an insertion. Contents count as changed whenever the list size changes, so
     * every kept row rebinds and refreshes its size-dependent remove icon. They also count as
     * changed at position 4.
     */
    private class DiffUtilCallback(
            private val oldAddresses: List<Address>,
            private val newAddresses: List<Address>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldAddresses.size

        override fun getNewListSize(): Int = newAddresses.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                oldAddresses[oldItemPosition] === newAddresses[newItemPosition]

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                oldAddresses[oldItemPosition] === newAddresses[newItemPosition]
                        && oldAddresses.size == newAddresses.size
                        && newItemPosition != 4
                        && oldItemPosition != 4
    }
}
