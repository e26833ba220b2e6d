/*
 * Adapter that shows each Pair item as a clickable row: the second value is the row text, and the
 * first is the id handed to onItemCLick when the row is tapped.
 */
package com.elvavia.taxi.ui.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvavia.taxi.databinding.ItemBottomSheetBinding
import com.elvavia.taxi.ui.adapter.BaseAdapter

class BottomSheetAdapter(
    val onItemCLick: (id: Int) -> Unit
) : BaseAdapter<Pair<Int, String>, BottomSheetAdapter.BottomSheetVH>() {

    class BottomSheetVH(val binding: ItemBottomSheetBinding):
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottomSheetVH {
        return BottomSheetVH(
            ItemBottomSheetBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: BottomSheetVH, position: Int) {
        val item = list[position]
        holder.binding.tvName.text = item.second
        // The listener captures the item bound now, so a recycled holder reports the id of its
        // latest bound item.
        holder.binding.root.setOnClickListener { onItemCLick(item.first) }
    }
}
