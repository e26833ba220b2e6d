/*
 * Lists a ride's waypoints as route entries, pairing each with its matching map address or with a
 * fallback built from the waypoint's name. setItems stores the address type, intercity and
 * two-line flags before passing the pairs to the base adapter. onBindViewHolder reads those flags
 * for every row, so they apply to the whole list at once. The row's position decides the route
 * marker: row 0 gets its own circle and no top line, and the last row has no bottom line. A
 * callback set through subscribeOnFirstItemView receives row 0's root view whenever that row is
 * bound.
 */
package com.elvavia.taxi.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ItemRideAddressBinding
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.toPx
import com.elvavia.taxi.features.address.DisplayedMapAddress
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.address.MapAddressType
import com.elvavia.taxi.features.address.ellipsize.AddressEllipsize
import com.elvavia.taxi.features.address.ellipsize.LocalizedAddressEllipsize
import com.elvavia.taxi.features.address.mapaddressmultiline.DefaultMapAddressMultiline
import com.elvavia.taxi.model.order.WayPoint
import com.elvavia.taxi.util.DisplayUtils
import com.elvavia.taxi.util.TaxiServicePreference

class RideAddressAdapter : BaseAdapter<Pair<WayPoint, MapAddress>, RideAddressAdapter.RideAddressVH>() {
    private var mapAddressType: MapAddressType = MapAddressType.MY
    private var isIntercity: Boolean = false
    private var useTwoLinesAddress: Boolean = false
    private val ellipsize: AddressEllipsize = LocalizedAddressEllipsize()
    private var firstItemViewSubscription: ((View) -> Unit)? = null
    /**
     * Width given to the ellipsized second line: the screen width minus 56dp, computed once when
     * the adapter is built rather than per row.
     */
    private val mapAddressWidth: Int = (DisplayUtils.widthInPixels() - 56.toPx())

    fun subscribeOnFirstItemView(subscription: (View) -> Unit) {
        this.firstItemViewSubscription = subscription
    }

    class RideAddressVH(val binding: ItemRideAddressBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RideAddressVH {
        return RideAddressVH(ItemRideAddressBinding.bind(LayoutInflater.from(parent.context).inflate(R.layout.item_ride_address, parent, false)))
    }

    override fun onBindViewHolder(holder: RideAddressVH, position: Int) {
        with(holder.binding) {
            val (wayPoint, address) = list[position]

            if (useTwoLinesAddress) {
                val multiline = DefaultMapAddressMultiline(address)
                tvNameLine1.text = when (isIntercity) {
                    true -> "${wayPoint.getCityName()}, ${multiline.getLine(mapAddressType, 0)}"
                    false -> multiline.getLine(mapAddressType, 0)
                }
                // The second address line is shortened to fit mapAddressWidth at tvNameLine2's
                // current text size.
                val ellipsizeString =
                    ellipsize.turn(multiline.getLine(mapAddressType, 1), tvNameLine2.textSize, mapAddressWidth)
                val drawLine = ellipsizeString.isNotEmpty()

                tvNameLine2.text = ellipsizeString
                tvNameLine2.showOrGone(drawLine)
                tvNameLine1.maxLines = if (drawLine) 1 else 2
            } else {
                tvNameLine1.text = when (isIntercity) {
                    true -> "${wayPoint.getCityName()}, ${address.of(mapAddressType)}"
                    false -> address.of(mapAddressType)
                }
                // Clears any line limit left on a recycled holder by an earlier two-line bind.
                tvNameLine1.maxLines = Int.MAX_VALUE
                tvNameLine2.showOrGone(false)
            }

            vCircle.setBackgroundResource(if (position == 0) R.drawable.ic_item_ride_address_first else R.drawable.ic_item_ride_address_not_first)
            vTopLine.showOrGone(position != 0)
            // With a single waypoint, row 0 shows neither a top line nor a bottom line.
            vBottomLine.showOrGone(position != list.size - 1)
            // This fires on every bind of row 0, including rebinds, so the subscriber can be
            // called repeatedly.
            if (position == 0) firstItemViewSubscription?.invoke(root)
        }
    }

    /**
     * useTwoLinesAddress defaults to the current value, so leaving it out keeps the previous mode.
     */
    fun setItems(waypoints: List<WayPoint>, mapAddresses: List<MapAddress>, type: MapAddressType, useTwoLinesAddress: Boolean = this.useTwoLinesAddress) {
        val cityNames = waypoints.map { it.getCityName() }.distinct()
        // City names are only prefixed when the route spans several cities
        this.isIntercity = cityNames.size >= 2 && TaxiServicePreference.showIntercity
        this.useTwoLinesAddress = useTwoLinesAddress
        this.mapAddressType = type
        // Each waypoint takes the first map address whose id equals its getAddresserId. If none
        // matches, it gets a DisplayedMapAddress built from its name, or from an empty string when
        // the name is null.
        setItems(waypoints.map { wayPoint ->
            Pair(wayPoint, mapAddresses.firstOrNull { mapAddress ->
                mapAddress.id == wayPoint.getAddresserId()
            } ?: DisplayedMapAddress(wayPoint.name ?: ""))
        })
    }
}
