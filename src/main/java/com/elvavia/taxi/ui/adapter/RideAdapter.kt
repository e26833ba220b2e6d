/*
 * Shows a list of rides as swipeable rows, each with its own nested list of waypoint addresses.
 * Every ride is paired with the same shared map-address list. Binding creates a fresh
 * RideAddressAdapter for each row and routes swipe-layout taps and remove-button taps to the
 * constructor callbacks. When the last-item flag is on, the last row gets special backgrounds. The
 * holder keeps the layout's original backgrounds so rows that are no longer last can be restored.
 * remove and enableLastItemBackgroundModifier notify the rows affected when the end of the list
 * changes.
 */
package com.elvavia.taxi.ui.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvavia.taxi.R
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.toPx
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.address.MapAddressType
import com.elvavia.taxi.model.Ride
import com.elvavia.taxi.ui.customview.InterceptTouchLinearLayout
import com.elvavia.taxi.ui.customview.customswipelayout.ClickableSwipeLayout

/**
 * The three optional resource ids apply only to the last row, and a null id leaves that view's
 * background as it was. The dp values are converted with toPx at bind time.
 */
class RideAdapter(
    val onItemClick: (Ride) -> Unit,
    val onRemoveItemClick: (Ride) -> Unit,
    private val lastItemBackgroundDrawableRes: Int? = null,
    private val lastItemBackgroundDrawableRedRes: Int? = null,
    private val lastNonClickablePaddingEndRes: Int? = null,
    private var enableLastItemBackgroundModifier: Boolean = true,
    private var clickableMarginEndDp: Int = 0,
    private val paddingTopDp: Int = 0,
    private val paddingBottomDp: Int = 0
) : BaseAdapter<Pair<Ride, List<MapAddress>>, RideAdapter.RideVH>() {

    override fun onCreateViewHolder(vg: ViewGroup, viewType: Int): RideVH {
        return RideVH(LayoutInflater.from(vg.context).inflate(R.layout.item_ride_n, vg, false))
    }

    override fun onBindViewHolder(vh: RideVH, position: Int) {
        val (ride, mapAddresses) = list[position]

        with(vh.view) {
            val btnRide: InterceptTouchLinearLayout = findViewById(R.id.btnRide)
            val bottomDivider: View = findViewById(R.id.bottomDivider)
            val swipeLayout: ClickableSwipeLayout = findViewById(R.id.swipeLayout)
            val rvAddress: RecyclerView = findViewById(R.id.rvAddress)
            val btnRemove: ImageButton = findViewById(R.id.btnRemove)
            val rootLayout: FrameLayout = findViewById(R.id.rootLayout)
            val vNonClickableEndPadding: View = findViewById(R.id.vNonClickableEndPadding)

            btnRide.setPadding(0, paddingTopDp.toPx(), 0, paddingBottomDp.toPx())

            // The divider is hidden only on row 0, so three rows show two dividers.
            bottomDivider.showOrGone(position != 0)
            swipeLayout.setOnClickListener { onItemClick(ride) }
            // Row taps are handled by swipeLayout, so btnRide has its listener cleared and is
            // marked non-clickable.
            btnRide.setOnClickListener(null)
            btnRide.isClickable = false
            swipeLayout.reset()

            // A new nested adapter and layout manager are built on every bind, so a recycled
            // holder keeps no address rows from its previous ride.
            val rideAddressAdapter = RideAddressAdapter()
            rvAddress.adapter = rideAddressAdapter
            rvAddress.layoutManager = LinearLayoutManager(rvAddress.context)
            rideAddressAdapter.setItems(ride.addresses, mapAddresses, MapAddressType.MY, true)

            btnRemove.setOnClickListener { onRemoveItemClick(ride) }

            // With three rides and the flag on, only position 2 takes this branch.
            if (enableLastItemBackgroundModifier && position == list.lastIndex) {
                lastItemBackgroundDrawableRes?.let { btnRide.setBackgroundResource(it) }
                lastItemBackgroundDrawableRedRes?.let { rootLayout.setBackgroundResource(it) }
                lastNonClickablePaddingEndRes?.let { vNonClickableEndPadding.setBackgroundResource(it) }
            } else {
                // Restores the backgrounds captured when the holder was created, because a holder
                // that once showed the last row would otherwise keep those resources.
                btnRide.background = vh.defaultRideBackground
                rootLayout.background = vh.defaultRootBackground
                vNonClickableEndPadding.background = vh.defaultEndPaddingBackground
            }
            vNonClickableEndPadding.layoutParams.width = clickableMarginEndDp.toPx()
        }
    }

    fun remove(ride: Ride) {
        // Rides are matched by id, not by equality, and only the first match is removed.
        val index = list.indexOfFirst { it.first.id == ride.id }
        if (index >= 0) {
            list.removeAt(index)
            notifyItemRemoved(index)
            // Example: with three rows, removing index 2 leaves size 2, so index equals size and
            // row 1 is rebound as the new last row. Removing a middle row skips this.
            if (enableLastItemBackgroundModifier && index == list.size && list.isNotEmpty()) notifyItemChanged(list.lastIndex)
        }
    }

    fun enableLastItemBackgroundModifier(enable: Boolean) {
        // On an empty list the flag is not changed at all.
        list.indices.lastOrNull()?.let {
            enableLastItemBackgroundModifier = enable
            notifyItemChanged(it)
        }
    }

    fun setItems(rides: List<Ride>, mapAddresses: List<MapAddress>) {
        // Every ride is paired with the same mapAddresses list.
        setItems(rides.map { it to mapAddresses })
    }

    class RideVH(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * These are read once at creation, before any bind replaces them.
         */
        val defaultRideBackground: Drawable? = view.findViewById<View>(R.id.btnRide).background
        val defaultRootBackground: Drawable? = view.findViewById<View>(R.id.rootLayout).background
        val defaultEndPaddingBackground: Drawable? = view.findViewById<View>(R.id.vNonClickableEndPadding).background
    }
}
