/*
 * Binds an ordered list of trip addresses into rows joined by connector lines, and the first row
 * also carries an entrance badge. When four or more addresses are set, setItems collapses the list
 * to three rows: the first address, a tappable row counting the hidden middle addresses, and the
 * last address. onBindViewHolder reaches that last address by remapping position 2 to the final
 * index. Changing expanded rebinds every row, and clicks go out through the four constructor
 * callbacks.
 */
package com.elvavia.taxi.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ItemMainAddressBinding
import com.elvavia.taxi.extension.setMarginInDp
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.showOrInvisible
import com.elvavia.taxi.extension.toPx
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.AddressType

/**
 * Row index that becomes the "more addresses" row while the list is collapsed.
 */
private const val EXPAND_BUTTON_POS = 1

class MainAddressAdapter(
    val onItemClick: (Address, Int) -> Unit,
    val onEntranceClick: () -> Unit,
    val onRemoveAddressClick: (Int) -> Unit,
    val onExpandClick: () -> Unit
) : BaseAdapter<Address, MainAddressAdapter.MainAddressVH>() {

    /**
     * True shows every address and false shows three rows. Setting it refreshes the whole list,
     * because both the row count and each row's role change.
     */
    var expanded = true
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class MainAddressVH(val binding: ItemMainAddressBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(vg: ViewGroup, position: Int): MainAddressVH {
        val inflater = LayoutInflater.from(vg.context)
        val binding = ItemMainAddressBinding.inflate(inflater, vg, false)
        return MainAddressVH(binding)
    }

    override fun onBindViewHolder(vh: MainAddressVH, position: Int) {
        // While collapsed, the third row stands for the last address. For example, with 5
        // addresses, position 2 binds list[4].
        val addressPosition = if (!expanded && position == 2) {
            this.list.size - 1
        } else position

        val address = this.list[addressPosition]

        val binding = vh.binding

        // onItemClick receives the row position, not the remapped index, so the collapsed last row
        // reports 2.
        binding.tvName.setOnClickListener {
            if (isExpandField(position)) {
                onExpandClick.invoke()
            } else {
                onItemClick.invoke(address, position)
            }
        }

        showName(binding, position, address)
        showLines(binding, position)

        // The remove button is hidden on the first address and on the expand row.
        binding.ibClear.showOrGone(position > 0 && !isExpandField(position))
        binding.ibClear.setOnClickListener {
            // While collapsed, the only removable row is the last one, so the real last index is
            // sent instead of the row position.
            if (expanded || position == 0) {
                onRemoveAddressClick.invoke(position)
            } else {
                onRemoveAddressClick.invoke(this.list.size - 1)
            }
        }

        // Invisible keeps the circle's space on the expand row, so the row's layout width does not
        // shift.
        binding.vCircle.showOrInvisible(!isExpandField(position))
        showEntrance(binding, position, address)
    }

    private fun showLines(binding: ItemMainAddressBinding, pos: Int) {
        // Collapsed rows get 4dp top and bottom margins on both connector lines. Expanded rows
        // call setMarginInDp with no arguments.
        if (!expanded) {
            binding.vTopLine.setMarginInDp(0, 4, 0, 4)
            binding.vBottomLine.setMarginInDp(0, 4, 0, 4)
        } else {
            binding.vTopLine.setMarginInDp()
            binding.vBottomLine.setMarginInDp()
        }
        // The top line is hidden on the first row and the bottom line on the last, so lines only
        // join neighbouring rows.
        binding.vTopLine.showOrGone(pos > 0)
        binding.vBottomLine.showOrGone(pos < itemCount - 1)
    }

    private fun showName(
        binding: ItemMainAddressBinding,
        pos: Int,
        address: Address
    ) {
        // The expand row shows the hidden count, which is the list size minus the first and last
        // addresses. For example, 6 addresses give 4.
        binding.tvName.text = if (isExpandField(pos)) {
            binding.root.context.getString(R.string.more_address_format)
                .format(this.list.size - 2)
        } else {
            //проставляем в поле адреса - название улицы + номер дома
            when (address.addressType) {
                // Buildings show "street number" only when both parts are non-empty. Every other
                // case falls back to displayName.
                AddressType.BUILDING -> {
                    address.streetName?.let {
                        if (it.isNotEmpty()) {
                            //с номером дома
                            if (!address.streetNumber.isNullOrEmpty()) {
                                "${address.streetName} ${address.streetNumber}"
                            } else {
                                address.displayName
                            }
                        } else {
                            address.displayName
                        }
                    } ?: run {
                        address.displayName
                    }
                }
                else -> address.displayName
            }
        }

        // Padding and colour are set in both branches, because a recycled holder keeps whatever
        // the previous row set.
        if (isExpandField(pos)) {
            binding.tvName.setPadding(8.toPx(), 0, 0, 0)
            binding.tvName.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    R.color.colorYellow
                )
            )
        } else {
            binding.tvName.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    R.color.colorPrimaryText
                )
            )
            binding.tvName.setPadding(0, 0, 0, 0)
        }

        // The divider is hidden under the last visible row.
        binding.vDivider.showOrInvisible(pos != itemCount - 1)
    }

    private fun isExpandField(pos: Int) = !expanded && pos == EXPAND_BUTTON_POS

    private fun showEntrance(
        binding: ItemMainAddressBinding,
        pos: Int,
        address: Address
    ) {
        // The badge is visible only on the first row, but its text is still set on every row.
        binding.flEntrance.showOrInvisible(pos == 0)
        binding.tvEntrance.text = address.entrance?.let { entrance ->
            if (entrance.isNotEmpty()) address.entrance
            else binding.root.context.getString(R.string.entrance_short)
        } ?: binding.root.context.getString(R.string.entrance_short)

        binding.flEntrance.setOnClickListener { onEntranceClick.invoke() }
        if (pos == 0) {// в кружке показываем номер подъезда или первую букву сохранённого подъезда
            // The order of choice is a positive entranceNumber, then the first character of a
            // non-empty entrance, then the short entrance label. A null entranceNumber counts as
            // 0.
            binding.tvEntrance.text = if ((address.entranceNumber ?: 0) > 0) {
                address.entranceNumber.toString()
            } else {
                address.entrance?.let { entrance ->
                    if (entrance.isNotEmpty()) address.entrance!![0].toString()
                    else binding.root.context.getString(R.string.entrance_short)
                } ?: binding.root.context.getString(R.string.entrance_short)
            }
        }
    }

    override fun setItems(items: List<Address>) {
        // expanded is set before the items are stored, so the collapse decision uses the new size.
        // Three items stay expanded, while four collapse to three rows.
        expanded = items.size < 4
        super.setItems(items)
    }

    override fun getItemCount() = if (!expanded && this.list.size > 3) {
        3
    } else {
        this.list.size
    }
}
