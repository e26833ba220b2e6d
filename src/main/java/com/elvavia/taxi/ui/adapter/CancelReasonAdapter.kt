/*
 * Shows cancel reasons in a list and passes the tapped reason to onItemClick. Each row's label
 * comes from the locale lookup keyed by the reason's locDisplayName. It falls back to the reason's
 * name when that key is null, empty or has no entry.
 */
package com.elvavia.taxi.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elvavia.taxi.App
import com.elvavia.taxi.api.data.LocaleDao
import com.elvavia.taxi.databinding.ItemCancelReasonBinding
import com.elvavia.taxi.model.CancelReason

class CancelReasonAdapter(
    val onItemClick: (CancelReason) -> Unit
) : BaseAdapter<CancelReason, CancelReasonAdapter.CancelReasonVH>() {

    class CancelReasonVH(val binding: ItemCancelReasonBinding) : RecyclerView.ViewHolder(binding.root)

    private var localeDao: LocaleDao= App.localeDao()

    override fun onCreateViewHolder(vg: ViewGroup, viewType: Int): CancelReasonVH {
        val binding = ItemCancelReasonBinding.inflate(LayoutInflater.from(vg.context), vg, false)
        return CancelReasonVH(binding)
    }

    override fun onBindViewHolder(vh: CancelReasonVH, pos: Int) {
        val reason = list[pos]
        val binding = vh.binding

        // All three fallbacks end at name. For example, a key "x" with no entry in localeDao gives
        // reason.name, and so does a null or empty key.
        reason.locDisplayName?.let { loc ->
            if (loc.isNotEmpty()) {
                localeDao.get(loc)?.let {
                    binding.tvReason.text = it.value
                } ?: run {
                    binding.tvReason.text = reason.name
                }
            } else {
                binding.tvReason.text = reason.name
            }

        } ?: run {
            binding.tvReason.text = reason.name
        }
        binding.root.setOnClickListener {
            onItemClick(reason)
        }
    }
}
