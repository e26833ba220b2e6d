/*
 * Shows favourite addresses as swipeable rows, each paired with the map address that supplies its
 * text. setFavourites rebuilds the pair list and sorts it by favourite type, removeFavourite drops
 * one row with an item animation, and setBottomRounded decides whether the last row gets rounded
 * bottom backgrounds. Each holder's bind resets its swipe state and picks the type icon. It then
 * shows either the custom label or two lines derived from the map address, and wires the click and
 * remove callbacks to the bound favourite.
 */
package com.elvavia.taxi.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.elvavia.taxi.R
import com.elvavia.taxi.extension.getAttrColor
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.features.address.DisplayedMapAddress
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.address.mapaddressmultiline.DefaultMapAddressMultiline
import com.elvavia.taxi.features.favourites.FavouriteAddress
import com.elvavia.taxi.features.favourites.FavouriteAddressType
import com.elvavia.taxi.ui.customview.customswipelayout.ClickableSwipeLayout

class MyFavouriteAddressAdapter(
    private val onFavouriteClick: (FavouriteAddress) -> Unit,
    private val onFavouriteRemove: (FavouriteAddress) -> Unit
) : RecyclerView.Adapter<MyFavouriteAddressAdapter.ViewHolder>() {

    /**
     * Each entry pairs a favourite with the address used to render it, and the list order is the
     * display order.
     */
    val favourites = mutableListOf<Pair<FavouriteAddress, MapAddress>>()
    /**
     * When true, only the last row takes the rounded look.
     */
    private var isBottomRounded = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_my_favourite_address,
            parent,
            false
        )

        return ViewHolder(view, onFavouriteClick, onFavouriteRemove)
    }

    override fun getItemCount() = favourites.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val (favourite, mapAddress) = favourites[position]
        holder.bind(
            favourite,
            mapAddress,
            isBottomRounded && position == itemCount - 1
        )
    }

    fun setFavourites(
        favourites: List<FavouriteAddress>,
        mapAddresses: List<MapAddress>
    ) {
        this.favourites.clear()
        // A favourite whose addressId matches no map address is shown from its own address,
        // wrapped in DisplayedMapAddress.
        favourites.forEach { favourite ->
            val mapAddress = mapAddresses.firstOrNull { it.id == favourite.addressId }
                ?: DisplayedMapAddress(favourite.address)

            this.favourites.add(favourite to mapAddress)
            // sortBy is stable, so favourites of the same type keep their input order. The types
            // follow the declaration order of FavouriteAddressType.
            if (this.favourites.size > 1) {
                this.favourites.sortBy { it.first.addressType.ordinal }
            }
        }

        notifyDataSetChanged()
    }

    fun removeFavourite(favourite: FavouriteAddress) {
        // The lookup uses equality and takes the first match only.
        val toRemove = this.favourites.firstOrNull { it.first == favourite }
        val idx = this.favourites.indexOf(toRemove)
        this.favourites.remove(toRemove)
        notifyItemRemoved(idx)
        // If the removed row was the last one, the new last row must be rebound to take the
        // rounded background. For example, removing index 3 of 4 leaves itemCount 3, which equals
        // idx, so row 2 is rebound.
        if (isBottomRounded && idx == itemCount && itemCount != 0) notifyItemChanged(itemCount - 1)
    }

    fun setBottomRounded(isRounded: Boolean) {
        isBottomRounded = isRounded
        // Only the last row depends on the flag, so only that row is rebound.
        if (itemCount != 0) notifyItemChanged(itemCount - 1)
    }

    fun isEmpty() = itemCount == 0
    fun isNotEmpty() = !isEmpty()

    class ViewHolder(
        val view: View,
        private val onFavouriteClick: (FavouriteAddress) -> Unit,
        private val onFavouriteRemove: (FavouriteAddress) -> Unit
    ) : RecyclerView.ViewHolder(view) {

        private val swipeLayout = view.findViewById<ClickableSwipeLayout>(R.id.swipeLayout)
        private val ivLeftIcon = view.findViewById<ImageView>(R.id.ivLeftIcon)
        private val tvLine1 = view.findViewById<TextView>(R.id.tvLine1)
        private val tvLine2 = view.findViewById<TextView>(R.id.tvLine2)
        private val btnRemove = view.findViewById<ImageButton>(R.id.btnRemove)
        private val rootLayout = view.findViewById<ConstraintLayout>(R.id.rootLayout)
        private val llAddress = view.findViewById<LinearLayout>(R.id.llAddress)
        private val bottomDivider = view.findViewById<View>(R.id.bottomDivider)

        fun bind(favourite: FavouriteAddress, mapAddress: MapAddress, isBottomRounded: Boolean) {
            // Holders are recycled, so a swipe left open by a previous row is closed first.
            swipeLayout.reset()

            ivLeftIcon.setImageResource(
                when (favourite.addressType) {
                    FavouriteAddressType.HOME -> R.drawable.ic_added_home
                    FavouriteAddressType.WORK -> R.drawable.ic_added_work
                    FavouriteAddressType.OTHER -> R.drawable.ic_added_favourite
                }
            )

            // A non-empty label replaces the address text entirely and hides the second line.
            if (favourite.label.isNullOrEmpty()) {
                val mapAddressMultiline = DefaultMapAddressMultiline(mapAddress)

                val line1 = mapAddressMultiline.getMyLine(0)
                val line2 = mapAddressMultiline.getMyLine(1)
                val hasLine2 = line2.isNotEmpty()

                tvLine1.text = line1
                tvLine2.text = line2

                tvLine2.showOrGone(hasLine2)
                // Without a second line, the first line may wrap onto two lines.
                tvLine1.maxLines = if (hasLine2) 1 else 2
            } else {
                tvLine1.text = favourite.label
                tvLine2.showOrGone(false)
            }

            // The listeners capture this favourite, so they are replaced on every bind.
            swipeLayout.setOnClickListener { onFavouriteClick.invoke(favourite) }
            btnRemove.setOnClickListener { onFavouriteRemove.invoke(favourite) }

            // The last row uses rounded drawables instead of flat colours, and its bottom divider
            // is hidden.
            if (isBottomRounded) {
                llAddress.setBackgroundResource(R.drawable.bkg_white_bottom_corner_12)
                rootLayout.setBackgroundResource(R.drawable.bkg_red_bottom_corner_12)
            } else {
                val context = view.context
                llAddress.setBackgroundColor(
                    context.getAttrColor(R.attr.app_color_surface)
                )
                rootLayout.setBackgroundColor(Color.parseColor("#DB4437"))
            }
            bottomDivider.showOrGone(!isBottomRounded)
        }
    }
}
