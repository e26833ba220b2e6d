/*
 * Renders a list of past orders with date, price, status, payment icon, rating, bonus and a nested
 * address list, and forwards clicks and removals to the caller. Orders and their map addresses
 * live in two parallel lists held by the adapter. addItems appends to both lists, update merges by
 * order id, clear empties both, and every change redraws the whole list. Each bind creates a fresh
 * RideAddressAdapter for the row's waypoints.
 */
package com.elvavia.taxi.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ItemHistoryBinding
import com.elvavia.taxi.extension.getAttrColor
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.address.MapAddressType
import com.elvavia.taxi.model.Status
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.model.order.Receipt
import com.elvavia.taxi.model.order.Trip
import com.elvavia.taxi.util.DateUtil
import com.elvavia.taxi.util.PaymentHelper
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.TimeConverter
import com.elvavia.taxi.util.UserSettingsPref
import java.util.Locale

class HistoryRideAdapter(
    val onItemCLick: (order: Order) -> Unit,
    val onItemRemove: (order: Order) -> Unit
) : RecyclerView.Adapter<HistoryRideAdapter.OrderViewHolder>() {

    private val orders: MutableList<Order> = mutableListOf()
    private val mapAddresses: MutableList<MapAddress> = mutableListOf()

    private val timeConverted: TimeConverter.Timestamp = TimeConverter.Timestamp()

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): OrderViewHolder {
        val binding = ItemHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OrderViewHolder(binding)
    }

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        val order = orders[position]

        // Marks the holder as not recyclable, so the swipe state and nested list of this row are
        // not handed to another position.
        holder.setIsRecyclable(false)
        with(holder.binding) {

            swipeLayout.reset()

            // assignedTZ is parsed from ISO text into milliseconds, then passed as a string to be
            // formatted as day.month.year hour:minute.
            val currentMillis = DateUtil.formatISO8061ToLong(order.assignedTZ)

            tvDateAndTime.text = timeConverted.createString(currentMillis.toString(), "dd.MM.yyyy HH:mm")

            // The receipt amount wins over the fare when a trip receipt exists, and the value is
            // truncated rather than rounded, so 149.9 shows as 149.
            val value = order.trip?.receipt?.amount ?: order.fare.amount
            tvPrice.text = value.toInt().toString()

            order.trip?.let {
                showTripInfo(this, it)
            }

            showAddress(this, order)

            flRemoveLayout.setOnClickListener { onItemRemove(order) }

            // Only completed and cancelled orders get a status icon; any other status leaves the
            // image unchanged.
            if (order.status == Status.COMPLETED) {
                ivStatus.setImageResource(R.drawable.ic_accept_green)
            } else if (order.status == Status.CANCELED) {
                ivStatus.setImageResource(R.drawable.ic_cancelled_red)
            }

            swipeLayout.setOnClickListener {
                onItemCLick(order)
            }

            llRootLayout.setOnClickListener(null)

            llRootLayout.isClickable = false

            val paymentType = order.paymentType
            // Looks up the stored payment method with the order's paymentId; if none matches, the
            // mask passed to PaymentHelper is null.
            val uiModel = UserSettingsPref.getPaymentsMethods()
                .find { it.id == order.paymentId }
            val paymentResId = PaymentHelper.getIcon(paymentType, uiModel?.mask)

            ivPaymentType.setImageResource(paymentResId)

        }
    }

    private fun showTripInfo(binding: ItemHistoryBinding, trip: Trip) {
        // A missing review counts as rating 0, and the bar only appears once the trip no longer
        // wants a review and the rating is positive.
        val rating = trip.review?.rating?.toInt() ?: 0

        binding.ratingBarView.showOrGone(!trip.wantsReview && rating > 0)

        binding.ratingBarView.setRating(rating)

        trip.receipt?.let { receipt ->
            showBonusInfo(binding, receipt)
        }
    }

    /**
     * Whole bonuses print without decimals, so 5.0 shows as 5; others use two decimals with a dot
     * under Locale.US, so 2.5 shows as 2.50. When bonuses are disabled or the amount is zero or
     * less, the bonus block is hidden.
     */
    private fun showBonusInfo(binding: ItemHistoryBinding, receipt: Receipt) {
        if (!TaxiServicePreference.getBonusEnabled()) {
            binding.llBonus.showOrGone(false)
            return
        }

        if (receipt.bonus > 0) {
            if (receipt.bonus == receipt.bonus.toInt().toDouble()) {
                binding.tvBonus.text = "${receipt.bonus.toInt()}"

            } else {
                binding.tvBonus.text = "%.${2}f".format(Locale.US, receipt.bonus)
            }

            binding.llBonus.showOrGone(true)

            binding.tvBonus.setTextColor(
                binding.root.context.getAttrColor(R.attr.history_color_price)
            )
        } else {
            binding.llBonus.showOrGone(false)
        }
    }

    private fun showAddress(binding: ItemHistoryBinding, order: Order) {
        // Nested scrolling is disabled so the inner address list does not scroll on its own inside
        // the outer list.
        binding.rvRide.isNestedScrollingEnabled = false
        binding.rvRide.layoutManager = LinearLayoutManager(binding.root.context)
        val adapter = RideAddressAdapter()
        adapter.setItems(order.waypoints, mapAddresses, MapAddressType.ARCHIVE, true)
        binding.rvRide.adapter = adapter
    }

    /**
     * Appends orders and map addresses to the ends of the two parallel lists without checking for
     * duplicates.
     */
    fun addItems(list: List<Order>, mapAddresses: List<MapAddress>) {
        orders.addAll(list)
        this.mapAddresses.addAll(mapAddresses)
        notifyDataSetChanged()
    }

    fun remove(mCurrentPositionForCheck: Int) {
        orders.removeAt(mCurrentPositionForCheck)
        notifyDataSetChanged()
    }

    fun clear() {
        orders.clear()
        mapAddresses.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = orders.size

    /**
     * Orders whose id already exists only get their waypoints replaced. New orders are appended
     * together with the map address at the same index in the mapAddresses argument, so that
     * argument must be at least as long as data. Sorting by assignedTZ, newest first, runs only
     * when something was added.
     */
    fun update(data: List<Order>, mapAddresses: List<MapAddress>) {

        val compare = data.toList()

        var isNeedSort = false

        for (item in 0 until data.size) {
            val index = orders.indexOfFirst { it.id == compare[item].id }

            if (index != -1) {
                orders[index].waypoints = compare[item].waypoints
            } else {
                orders.add(data[item])
                this.mapAddresses.add(mapAddresses[item])
                isNeedSort = true
            }
        }

        if (isNeedSort) {
            orders.sortByDescending { it.assignedTZ }
        }
        notifyDataSetChanged()
    }


    class OrderViewHolder(val binding: ItemHistoryBinding) : RecyclerView.ViewHolder(binding.root) {}
}
