/*
 * Shows saved addresses in a RecyclerView as a fixed home row, a fixed work row, then the other
 * favourites followed by one empty row for adding a new favourite. The adapter keeps the three
 * data sources and maps each position onto one of them. Every row uses the same holder, which
 * shows either an "add" look or a "saved" look depending on whether both the favourite and its map
 * address are present. Taps leave through the three constructor callbacks. Removing a favourite
 * shows a spinner in its row until the row is bound again.
 */
package com.elvavia.taxi.ui.activity.favourites

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ItemFavouriteAddressBinding
import com.elvavia.taxi.extension.setHorizontalImageResources
import com.elvavia.taxi.extension.setLeftImageResource
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.favourites.FavouriteAddress
import com.elvavia.taxi.features.favourites.FavouriteAddressType
import kotlin.math.min

class FavouriteAddressAdapter(
        private val onAddAddressClick: (AddFavouriteType) -> Unit,
        private val onAddedAddressClick: (AddFavouriteType, FavouriteAddress) -> Unit,
        private val onRemoveClick: (FavouriteAddress) -> Unit
) : RecyclerView.Adapter<FavouriteAddressAdapter.ViewHolder.Address>() {

    companion object {
        /**
         * Caps the favourites section, counting the trailing add row. With 10 or more favourites
         * no add row appears and only the first 10 favourites are shown.
         */
        private const val MAX_FAVOURITES_COUNT = 10
    }

    private var homeFavouriteAddress: Pair<FavouriteAddress, MapAddress>? = null
    private var workFavouriteAddress: Pair<FavouriteAddress, MapAddress>? = null
    private val favourites = ArrayList<Pair<FavouriteAddress, MapAddress>>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder.Address {
        val binding = ItemFavouriteAddressBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder.Address(binding, onAddAddressClick, onAddedAddressClick, onRemoveClick)
    }

    override fun getItemCount(): Int {
        // Two fixed rows for home and work, plus the favourites and one add row, capped. For
        // example, 3 favourites give min(4, 10) + 2 = 6 rows, and 12 favourites give 10 + 2 = 12
        // rows.
        return min(favourites.size + 1, MAX_FAVOURITES_COUNT) + 2
    }

    override fun onBindViewHolder(holder: ViewHolder.Address, position: Int) {
        when (position) {
            0 -> holder.bind(AddFavouriteType.HOME, homeFavouriteAddress?.first, homeFavouriteAddress?.second, true)
            1 -> holder.bind(AddFavouriteType.WORK, workFavouriteAddress?.first, workFavouriteAddress?.second, true)
            else -> {
                // Past the end of the list this yields null, so the trailing position binds as an
                // add row.
                val favourite = favourites.getOrNull(position - 2)
                // The divider is hidden only on the last row of the favourites section. With 3
                // favourites that section spans positions 2..5; at position 5 the check is 3 < 3,
                // which is false.
                val showDivider = position - 2 < min(favourites.size + 1, MAX_FAVOURITES_COUNT) - 1
                holder.bind(AddFavouriteType.FAVOURITE, favourite?.first, favourite?.second, showDivider)
            }
        }
    }

    fun setHome(address: Pair<FavouriteAddress, MapAddress>?) {
        homeFavouriteAddress = address
        // The row count does not depend on home or work, so only the fixed row is redrawn.
        notifyItemChanged(0)
    }

    fun setWork(address: Pair<FavouriteAddress, MapAddress>?) {
        workFavouriteAddress = address
        notifyItemChanged(1)
    }

    fun setFavourites(addresses: List<Pair<FavouriteAddress, MapAddress>>) {
        favourites.clear()
        favourites.addAll(addresses)
        // The count may change with the list size, so every row is redrawn.
        notifyDataSetChanged()
    }

    fun remove(favourite: FavouriteAddress) {
        when (favourite.addressType) {
            FavouriteAddressType.HOME -> homeFavouriteAddress = null
            FavouriteAddressType.WORK -> workFavouriteAddress = null
            // Matches on equality of the FavouriteAddress half of each pair; if nothing matches,
            // the list is left unchanged.
            FavouriteAddressType.OTHER -> favourites.find { it.first == favourite }
                    ?.let { favouriteAddress -> favourites.remove(favouriteAddress) }
        }
        notifyDataSetChanged()
    }

    sealed class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        class Address(
                val binding: ItemFavouriteAddressBinding,
                private val onAddAddressClick: (AddFavouriteType) -> Unit,
                private val onAddedAddressClick: (AddFavouriteType, FavouriteAddress) -> Unit,
                private val onRemoveClick: (FavouriteAddress) -> Unit
        ) : ViewHolder(binding.root) {

            fun bind(type: AddFavouriteType, favourite: FavouriteAddress?, mapAddress: MapAddress?, showDivider: Boolean) {
                // Holders are recycled, so the remove button, the spinner and binding.sl are reset
                // from any earlier item before the new data is applied.
                binding.ivRemove.showOrGone(true)
                binding.pgRemove.showOrGone(false)
                binding.sl.reset()

                when (type) {
                    AddFavouriteType.HOME -> setUpFavourite(favourite, mapAddress, R.drawable.ic_added_home, R.drawable.ic_add_home,
                        R.string.add_home_address)
                    AddFavouriteType.WORK -> setUpFavourite(favourite, mapAddress, R.drawable.ic_added_work, R.drawable.ic_add_work,
                        R.string.add_work_address)
                    AddFavouriteType.FAVOURITE -> setUpFavourite(favourite, mapAddress, R.drawable.ic_added_favourite,
                        R.drawable.ic_add_favourite, R.string.add_favourite_address)
                    else -> {
                    }
                }

                // A row lacking either part counts as an add row, and only the text view reacts to
                // taps.
                if (favourite == null || mapAddress == null) {
                    binding.sl.setOnClickListener(null)
                    binding.sl.isClickable = false

                    binding.tvAddFavourite.setOnClickListener {
                        // A favourite whose map address is missing still goes to the edit
                        // callback; only a missing favourite asks to add one.
                        if (favourite != null) {
                            onAddedAddressClick(type, favourite)
                        } else {
                            onAddAddressClick(type)
                        }
                    }
                } else {
                    binding.tvAddFavourite.setOnClickListener(null)
                    // A null listener leaves the view clickable, so clickable is cleared too and
                    // taps are handled by binding.sl instead.
                    binding.tvAddFavourite.isClickable = false

                    binding.sl.setOnClickListener { onAddedAddressClick(type, favourite) }
                }

                binding.vBottomDivider.showOrGone(showDivider)

                // Attaching this listener makes flRemove clickable again, which undoes the
                // disabling from a previous removal when the row is rebound. On an add row the tap
                // does nothing.
                binding.flRemove.setOnClickListener {
                    if (favourite == null) return@setOnClickListener
                    binding.ivRemove.showOrGone(false)
                    binding.pgRemove.showOrGone(true)

                    // Disabled so repeated taps cannot send more removal requests while the
                    // spinner shows.
                    binding.flRemove.isClickable = false
                    onRemoveClick(favourite!!)
                }
            }

            private fun setUpFavourite(favourite: FavouriteAddress?, mapAddress: MapAddress?,
                                       @DrawableRes addedIcon: Int, @DrawableRes addIcon: Int,
                                       @StringRes hint: Int) {
                if (favourite != null && mapAddress != null) {
                    // A non-empty label takes precedence over the address details.
                    val showFavouriteLabel = !favourite.label.isNullOrEmpty()
                    binding.tvAddFavourite.text = if (showFavouriteLabel) favourite.label else mapAddress.details
                    binding.tvAddFavourite.setHorizontalImageResources(addedIcon, R.drawable.ic_edit_favourites)
                } else {
                    // The text is cleared so that the hint becomes visible.
                    binding.tvAddFavourite.text = ""
                    binding.tvAddFavourite.setHint(hint)
                    binding.tvAddFavourite.setLeftImageResource(addIcon)
                }
            }

        }
    }

}
