/*
 * Lists taxi services as radio rows for picking a city, keeping the choice in each city's
 * isSelected flag rather than in adapter state. A tap first reports the service to the listener.
 * It then moves the flag from the first selected row to the tapped one and refreshes both, so the
 * tapped row ends up as the only checked one when one row was checked before.
 */
package com.elvavia.taxi.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ItemDialogChangeCityBinding
import com.elvavia.taxi.model.city.City
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.util.CityHelper

class ChangeCityAdapter(
    private val mCityArray: List<TaxiService>,
    private val mClickAdapter: OnClickAdapterListener
) : RecyclerView.Adapter<ChangeCityAdapter.BindingHolder>() {

    interface OnClickAdapterListener {
        fun onItemClick(taxiService: TaxiService)
    }

    class BindingHolder(val binding: ItemDialogChangeCityBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, p1: Int): BindingHolder {
        val binding = ItemDialogChangeCityBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BindingHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        val taxiService = mCityArray[position]
        val city: City = taxiService.city
        // Checked state and text colour both follow isSelected, so the rebind that
        // notifyItemChanged triggers is what redraws a row.
        holder.binding.rb.isChecked = city.isSelected

        val context: Context = holder.itemView.context
        holder.binding.tvName.text = CityHelper.getName(city)
        holder.binding.tvName.setTextColor(
            context.resources.getColor(if (city.isSelected) R.color.colorGrayDark3 else R.color.colorGrayLight8)
        )
        // The selected row is looked up from the list, since rows not bound yet are not seen here.
        // The old row is cleared and refreshed before the clicked one is checked.
        holder.binding.root.setOnClickListener {
            mClickAdapter.onItemClick(taxiService)
            // If the tapped row was already selected, it is found here, cleared and then set
            // again, so it stays checked.
            val lastCheckedElement = mCityArray.indexOfFirst { it.city.isSelected }
            if (lastCheckedElement != -1) {
                mCityArray[lastCheckedElement].city.isSelected = false
                notifyItemChanged(lastCheckedElement)
            }
            taxiService.city.isSelected = true
            notifyItemChanged(position)
        }
    }

    override fun getItemCount(): Int {
        return mCityArray.size
    }
}
