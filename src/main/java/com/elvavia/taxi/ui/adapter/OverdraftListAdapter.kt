/*
 * Shows FallbackDebtWithRequest rows with a single radio-style selection tracked by debt id. A row
 * tap reaches the adapter through the lambda given to each ViewHolder. That lambda stores the
 * tapped id, redraws every row so only the matching one shows the selected icon, and then calls
 * onDebtClick. setDebts replaces the contents, and setSelectedDebt changes the selection without
 * calling the callback. Each row also lists its request's waypoints through a nested
 * RideAddressAdapter.
 */
package com.elvavia.taxi.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ItemOverdraftListBinding
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.features.address.MapAddressType
import com.elvavia.taxi.model.FallbackDebtWithRequest
import com.elvavia.taxi.util.TimeConverter

class OverdraftListAdapter(private val onDebtClick: (FallbackDebtWithRequest) -> Unit) :
    RecyclerView.Adapter<OverdraftListAdapter.ViewHolder>() {

    private val debts: ArrayList<FallbackDebtWithRequest> = arrayListOf()
    /**
     * Selection is kept by id rather than position, so it still applies after setDebts whenever a
     * debt with the same id is present.
     */
    private var checkedDebtId = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            ItemOverdraftListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding) { debt ->
            checkedDebtId = debt.id
            // A full refresh is needed because the previously selected row, wherever it is, must
            // switch back to the unselected icon.
            notifyDataSetChanged()
            onDebtClick(debt)
        }
    }

    override fun getItemCount(): Int = debts.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The divider is shown on every row except the last, and the row is checked when its id
        // equals checkedDebtId.
        holder.bind(
            debts[position],
            position != debts.lastIndex,
            debts[position].id == checkedDebtId
        )

    }

    /**
     * Copies the given debts into the adapter's own list, so later changes to the caller's list
     * are not shown until the next call.
     */
    fun setDebts(debts: List<FallbackDebtWithRequest>) {
        this.debts.clear()
        this.debts.addAll(debts)
        notifyDataSetChanged()
    }

    fun setSelectedDebt(debtId: String) {
        checkedDebtId = debtId
        notifyDataSetChanged()
    }

    class ViewHolder(
        val binding: ItemOverdraftListBinding,
        private val onDebtClick: (FallbackDebtWithRequest) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        private val timeConverter: TimeConverter = TimeConverter.UTCToLocal()

        fun bind(debt: FallbackDebtWithRequest, showBottomDivider: Boolean, isChecked: Boolean) {
            // The request creation time is converted from UTC to local time, or left blank when
            // the request or createdAt is null.
            binding.tvDate.text = debt.request?.createdAt?.let {
                timeConverter.createString(it, "dd.MM.yyyy HH:mm")
            } ?: ""
            binding.tvDebt.text = debt.amount.toString()
            binding.vBottomDivider.showOrGone(showBottomDivider)
            val resId =
                if (isChecked) R.drawable.ic_overdraft_radio_selected else R.drawable.ic_overdraft_radio_unselected
            binding.ivCheck.setImageResource(resId)
            // A new layout manager and RideAddressAdapter are attached on every bind; a missing
            // request gives an empty address list.
            binding.rvAddresses.layoutManager = LinearLayoutManager(binding.root.context)
            val adapter = RideAddressAdapter()
            binding.rvAddresses.adapter = adapter
            adapter.setItems(
                debt.request?.waypoints ?: emptyList(), emptyList(), MapAddressType.DETAILS
            )
            binding.llRoot.setOnClickListener {
                onDebtClick(debt)
            }
        }

    }
}
