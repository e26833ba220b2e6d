/*
 * Shows a short, clickable list of route addresses with at most maxAddresses rows, where each row
 * holds a name line and an ellipsized address line. Each bound row reports its root view back to
 * the adapter, keyed by adapter position. The adapter keeps those views in a map so
 * getHiddenCollapsedContentHeight can add up the heights of the lower rows from their last
 * measured sizes.
 */
package com.elvavia.taxi.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elvavia.taxi.R
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.toPx
import com.elvavia.taxi.features.address.DisplayedMapAddress
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.address.ellipsize.AddressEllipsize
import com.elvavia.taxi.features.address.ellipsize.LocalizedAddressEllipsize
import com.elvavia.taxi.features.address.mapaddressmultiline.DefaultMapAddressMultiline
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.util.DisplayUtils

/**
 * The default addressWidth is the screen width in pixels minus 64 converted by toPx, and it caps
 * the width that the second line is ellipsized to.
 */
class CollapsedAddressAdapter(
    private val onAddressClick: (address: Address) -> Unit,
    private val ellipsize: AddressEllipsize = LocalizedAddressEllipsize(),
    private val addressWidth: Int = DisplayUtils.widthInPixels() - 64.toPx(),
    private val maxAddresses: Int = 4
) : BaseSimpleAdapter<Pair<Address, MapAddress>, CollapsedAddressAdapter.ViewHolder>() {

    /**
     * Maps an adapter position to the last item view bound there; a position that has not been
     * bound yet has no entry.
     */
    private val views = mutableMapOf<Int, View>()

    /**
     * Only the my value of the MapAddress is compared, so other changes to the pair do not cause
     * the row to be rebound.
     */
    override fun areContentsTheSame(
        oldItem: Pair<Address, MapAddress>,
        newItem: Pair<Address, MapAddress>
    ) = oldItem.second.my == newItem.second.my

    override fun areItemsTheSame(
        oldItem: Pair<Address, MapAddress>,
        newItem: Pair<Address, MapAddress>
    ) = oldItem.first.id == newItem.first.id

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_collapsed_address, parent, false)
        return ViewHolder(
            view,
            onAddressClick,
            { (i, view) -> views[i] = view },
            ellipsize,
            addressWidth
        )
    }

    /**
     * When items is at or above the cap, only the first maxAddresses are kept; with the default 4,
     * a list of 6 shows entries 0 to 3.
     */
    override fun setItems(items: List<Pair<Address, MapAddress>>) {
        // Show at most maxAddresses addresses
        super.setItems(
            if (items.size >= maxAddresses) {
                items.subList(0, maxAddresses)
            } else {
                items
            }
        )
    }

    /**
     * Pairs each address with the map address at the same index. If mapAddresses is shorter, for
     * example 3 addresses and 2 map addresses, the third address falls back to a
     * DisplayedMapAddress built from its displayed name.
     */
    fun setItems(addresses: List<Address>, mapAddresses: List<MapAddress>) {
        val list = addresses.mapIndexed { index, address ->
            val mapAddress = mapAddresses.getOrNull(index) ?: DisplayedMapAddress(address.getDisplayedName())
            address to mapAddress
        }
        setItems(list)
    }

    fun getHiddenCollapsedContentHeight(): Int {
        // Returns hidden addresses height

        val heightLine1 = if (itemCount > 1) {
            views[1]?.height ?: 0
        } else 0
        val heightLine2 = if (itemCount > 2) {
            views[2]?.height ?: 0
        } else 0
        val heightLine3 = if (itemCount > 3) {
            views[3]?.height ?: 0
        } else 0

        // Takes half of row 1 plus all of rows 2 and 3; rows that are unbound or out of range add
        // 0. For example, with 4 items and heights 100, 80 and 80, the result is 50 + 80 + 80 =
        // 210.
        return heightLine1 / 2 + heightLine2 + heightLine3
    }

    class ViewHolder(
        private val view: View,
        private val onAddressClick: (address: Address) -> Unit,
        private val provideView: (Pair<Int, View>) -> Unit,
        private val ellipsize: AddressEllipsize,
        private val addressWidth: Int
    ) : BaseSimpleViewHolder<Pair<Address, MapAddress>>(view) {

        val tvLine1: TextView = view.findViewById(R.id.tvLine1)
        val tvLine2: TextView = view.findViewById(R.id.tvLine2)
        val clRoot: ConstraintLayout = view.findViewById(R.id.clRoot)
        val vDivider: View = view.findViewById(R.id.vDivider)

        override fun View.bind(
            item: Pair<Address, MapAddress>,
            position: Int,
            isFirst: Boolean,
            isLast: Boolean,
            isSingle: Boolean
        ) {
            val (address, mapAddress) = item

            // Name and address
            val m = DefaultMapAddressMultiline(mapAddress)
            tvLine1.text = m.getMyLine(0)
            // The second line is shortened against the view's text size and addressWidth, then
            // hidden when the result is empty.
            tvLine2.text = m.getMyLine(1).let {
                ellipsize.turn(it, tvLine2.textSize, addressWidth)
            }.also { tvLine2.showOrGone(it.isNotEmpty()) }

            clRoot.setOnClickListener {
                onAddressClick(address)
            }

            // Show divider on all items except first one
            vDivider.showOrGone(!isFirst)

            // Records this row's view so its height can be read later by
            // getHiddenCollapsedContentHeight.
            provideView(position to itemView)
        }
    }

}
