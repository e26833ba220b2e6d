/*
 * Lists taxi services by city name and tracks one highlighted row through each city's isSelected
 * flag plus lastSelectedItem, which binding updates whenever it meets a selected city. A tap
 * notifies the listener, moves the flag from the remembered row to the tapped one and refreshes
 * both. Before any row is selected, selectItem can move a chosen city to the top. getItemById
 * marks the city it finds as selected.
 */
package com.elvavia.taxi.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ItemCityBinding
import com.elvavia.taxi.model.city.City
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.util.CityHelper

class CitiesAdapter(
    private val mCityArray: MutableList<TaxiService>,
    private val mClickAdapter: OnClickAdapterListener
) : RecyclerView.Adapter<CitiesAdapter.BindingHolder>() {

    /**
     * -1 means no selected row has been bound or picked yet; selectItem does nothing once this
     * holds a position.
     */
    private var lastSelectedItem = -1

    interface OnClickAdapterListener {
        fun onItemClicked(service: TaxiService)
    }

    class BindingHolder(val binding: ItemCityBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): BindingHolder {
        val binding = ItemCityBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BindingHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        val taxiService = mCityArray[position]
        val context: Context = holder.itemView.context
        val city: City = taxiService.city
        if (city.isSelected) {
            lastSelectedItem = position
        }
        holder.binding.tvName.setBackgroundColor(
            context.resources.getColor(if (city.isSelected) R.color.colorGray else R.color.colorGrayLight7)
        )
        holder.binding.tvName.setBackgroundColor(
            context.resources.getColor(if (city.isSelected) R.color.colorGrayDark1 else android.R.color.transparent)
        )
        holder.binding.tvName.text = CityHelper.getName(taxiService.city)
        holder.itemView.setOnClickListener {
            mClickAdapter.onItemClicked(taxiService)
            if (lastSelectedItem != -1) {
                mCityArray[lastSelectedItem].city.isSelected = false
            }
            taxiService.city.isSelected = true
            notifyItemChanged(lastSelectedItem)
            notifyItemChanged(position)
            lastSelectedItem = position
        }
    }

    override fun getItemCount() = mCityArray.size

    /**
     * Finding the service also sets its city's isSelected without notifying, so the highlight
     * appears only on that row's next bind.
     */
    fun getItemById(id: Long): TaxiService? {
        for (i in mCityArray.indices) {
            if (mCityArray[i].id == id) {
                mCityArray[i].city.isSelected = true
                return mCityArray[i]
            }
        }
        return null
    }

    fun selectItem(idCity: Long) {
        if (lastSelectedItem != -1) {
            return
        }
        // If no id matches, pos stays 0 and the first item is swapped with itself without being
        // marked selected.
        var pos = 0
        for (g in mCityArray.indices) {
            if (mCityArray[g].id == idCity) {
                pos = g
                mCityArray[g].city.isSelected = true
            }
        }
        // Example: a match at index 3 swaps entries 0 and 3, reports the move, then rebinds rows 0
        // through 3.
        val firstTaxiService: TaxiService = mCityArray[pos]
        mCityArray[pos] = mCityArray[0]
        mCityArray[0] = firstTaxiService
        lastSelectedItem = 0
        notifyItemMoved(pos, 0)
        notifyItemRangeChanged(0, pos + 1)
    }
}
