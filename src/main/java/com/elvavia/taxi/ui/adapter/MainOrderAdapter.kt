/*
 * Binds a list of order/address pairs into cards, each showing a status title, an optional
 * countdown or elapsed-time timer, the payment amount and icon, and a body line with either the
 * destination or car details. onBindViewHolder reads the order status and hands off to helpers
 * that fill the binding: planned-time text, free-wait countdown, paid-wait stopwatch, payment info
 * and body text. Each holder owns its own timers, which are cancelled on rebind and on recycle.
 * Searching-type cards share adapter-level state, animOutlines and animOutlinesPosition, which
 * chains one outline animation from card to card; setItems and updateItem reset that chain.
 */
package com.elvavia.taxi.ui.adapter

import android.animation.Animator
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ItemMainOrderBinding
import com.elvavia.taxi.extension.areSystemAnimationsEnabled
import com.elvavia.taxi.extension.isNightMode
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.showOrInvisible
import com.elvavia.taxi.features.address.DisplayedMapAddress
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.model.Status
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.model.order.Trip
import com.elvavia.taxi.util.AnimatorListener
import com.elvavia.taxi.util.DateUtil
import com.elvavia.taxi.util.PaymentHelper
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.TimeFormatHelper
import com.elvavia.taxi.util.UserSettingsPref
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

class MainOrderAdapter(
    val layoutRes: Int = R.layout.item_main_order,
    val onlyAddressMessage: Boolean = false,
    val onItemClick: ((Order) -> Unit)? = null
) : BaseAdapter<Pair<Order, MapAddress>, MainOrderAdapter.MainOrderVH>() {

    private var isIntercity: Boolean = false
    /**
     * Outline views of the searching-type cards, keyed by adapter position; only positions bound
     * since the last reset are present, and the animation chain looks up the next card here.
     */
    private val animOutlines: MutableMap<Int, LottieAnimationView> = mutableMapOf()
    /**
     * -1 means no outline chain is running since the last reset; otherwise the position whose
     * outline was last started.
     */
    private var animOutlinesPosition: Int = -1

    /**
     * Holds the card binding plus the timers writing into it, so they can be stopped when the card
     * is rebound or recycled.
     */
    class MainOrderVH(val binding: ItemMainOrderBinding) : RecyclerView.ViewHolder(binding.root) {
        var arrivedTimer: CountDownTimer? = null
        var freeDownTimer: CountDownTimer? = null
        var timerSubscription: Disposable? = null
    }

    override fun onCreateViewHolder(vg: ViewGroup, viewType: Int): MainOrderVH {
        val binding = ItemMainOrderBinding.inflate(LayoutInflater.from(vg.context), vg, false)
        return MainOrderVH(binding)
    }

    /**
     * Stops this holder's timers and subscription so they no longer write into a view that is
     * about to show another order.
     */
    override fun onViewRecycled(holder: MainOrderVH) {
        super.onViewRecycled(holder)
        holder.arrivedTimer?.cancel()
        holder.freeDownTimer?.cancel()
        holder.timerSubscription?.dispose()
    }

    override fun onBindViewHolder(vh: MainOrderVH, position: Int) {
        val item = list[position]
        val order = item.first
        val mapAddress = item.second

        // A reused holder may still run timers from its previous order; they are stopped before
        // the new order is bound.
        vh.arrivedTimer?.cancel()
        vh.freeDownTimer?.cancel()
        vh.timerSubscription?.dispose()

        vh.binding.apply {
            val context = root.context
            val status = order.status
            // Timer, outline and plan body are hidden first so that leftovers from the previous
            // order stay hidden unless a branch below turns them on again.
            tvTimer.showOrGone(false)
            animOutline.showOrInvisible(false)
            // The outline animation asset follows the night-mode setting of the view's context.
            animOutline.setAnimation(if (context.isNightMode()) "order_outline_dark.json" else "order_outline_light.json")
            tvPlanBody.showOrGone(false)
            when (status) {
                Status.PROCESSING -> {
                    if (order.isPreorder) {
                        showPlannedTime(this, order)
                    } else {
                        tvTitleLine1.setText(R.string.we_select_drivers)
                        tvTitleLine2.showOrGone(false)
                    }
                }
                Status.SEARCHING, Status.NO_CAR, Status.CHANGE_CAR -> {
                    // Listeners from an earlier bind of this view are removed, so each end or
                    // cancel starts at most one hand-off.
                    animOutline.removeAllAnimatorListeners()

                    fun isCompatible(order: Order): Boolean =
                        hashSetOf(Status.NO_CAR, Status.CHANGE_CAR, Status.SEARCHING).contains(order.status)

                    // The view is registered under its adapter position so the listener of the
                    // card before it can find and start it.
                    animOutlines[position] = animOutline
                    // startPos is the first searching-type card in the whole list, and the chain
                    // wraps back to it. Example: statuses ACCEPTED, SEARCHING, NO_CAR give
                    // startPos 1.
                    val startPos = list.indexOfFirst { isCompatible(it.first) }
                    // Only the first searching-type card starts the chain, and only when none is
                    // running since the last reset.
                    if (position == startPos && animOutlinesPosition == -1) {
                        animOutlinesPosition = 0
                        animOutline.playAnimation()
                    }

                    // Hands the outline animation on to the next searching item, or back to the first one
                    animOutline.addAnimatorListener(object : AnimatorListener() {
                        override fun onAnimationEnd(animation: Animator) {
                            updateAnimation()
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            updateAnimation()
                        }

                        // Position and startPos are fixed at bind time. Example with cards 1 and 2
                        // searching: card 1 ends and card 2 plays; card 2 ends, position 3 has no
                        // entry, so card 1 plays again.
                        private fun updateAnimation() {
                            // With system animations turned off the hand-off stops, so each
                            // outline plays at most once.
                            if(!context.areSystemAnimationsEnabled()) {
                                return
                            }
                            if (animOutlines[position + 1] != null) {
                                animOutlines[position + 1]?.playAnimation()
                                animOutlinesPosition = position + 1
                            } else {
                                animOutlines[startPos]?.playAnimation()
                                animOutlinesPosition = startPos
                            }
                        }
                    })

                    animOutline.showOrInvisible(true)
                    tvTitleLine1.setText(R.string.we_select_drivers)
                    tvTitleLine2.showOrGone(false)

                    // Posted so the content container has been laid out and has a real width and
                    // height for the outline to match.
                    root.post {
                        animOutline.layoutParams.width = clContentContainer.width
                        animOutline.layoutParams.height = clContentContainer.height
                        animOutline.requestLayout()
                    }
                }
                Status.WAITING -> {
                    tvTitleLine1.setText(R.string.cab_has_come)
                    tvTitleLine2.showOrGone(false)

                    // A WAITING order is expected to carry a trip; a null trip throws here.
                    val trip = order.trip!!
                    // Without a free downtime end no countdown is started; payment info, body
                    // text and the click listener are still set below.
                    if (!trip.freeDownTimeFinish.isNullOrEmpty()) {
                        // The free-wait end from the server is parsed to milliseconds and adjusted
                        // by fixServerTime before it is compared with the device clock.
                        val TZFreeDownTime = DateUtil.fixServerTime(
                            DateUtil.formatISO8061ToLong(
                                trip.freeDownTimeFinish
                            )
                        )

                        val currentTime = System.currentTimeMillis()
                        // The countdown runs only while the free-wait end lies ahead. Example: an
                        // end 90000 ms after now starts a 90-second countdown.
                        if (TZFreeDownTime > currentTime && order.status != Status.PAUSED) {
                            startFreeDownTimer(this, vh, TZFreeDownTime - currentTime)
                        }
                    }
                }
                Status.IN_PROGRESS -> {
                    tvTitleLine1.setText(R.string.in_way)
                    tvTitleLine2.showOrGone(false)
                }
                Status.ACCEPTED -> {
                    val trip = order.trip

                    // A queued preorder shows the reserved title and blanks the second line and
                    // the timer text, without showing an arrival estimate.
                    if (order.isPreorder && trip?.isQueued == true) {
                        tvTitleLine1.setText(R.string.the_car_is_reserved)
                        tvTitleLine2.setText("")
                        tvTimer.setText("")
                    } else {
                        tvTitleLine1.setText(R.string.driver_on_the_way)
                        tvTitleLine2.setText(R.string.time_submitting_car_text)
                        tvTitleLine2.showOrGone(true)
                        if (order.driverArriveDuration > 0) {
                            // Integer division by 60: a duration of 150 gives 2, while 45 gives 0
                            // and the text below falls back to 1, so the estimate never reads 0.
                            val min = order.driverArriveDuration / 60

                            tvTimer.setTextColor(ContextCompat.getColor(context, R.color.colorOrange))
                            tvTimer.setText(
                                if (min > 0) {
                                    "~ " + String.format(context.getString(R.string.min_format), min)
                                } else {
                                    "~ " + String.format(context.getString(R.string.min_format), 1)
                                }
                            )
                            tvTimer.showOrGone(true)
                        } else {
                            // Invisible rather than gone, so the timer keeps its space in the
                            // layout.
                            tvTimer.showOrInvisible(false)
                        }
                    }
                }
                Status.COMPLETED -> {
                    tvTitleLine1.setText(R.string.text_order_finish)
                    tvTitleLine2.showOrGone(false)
                }
                Status.WAITING_PAUSED -> {
                    // A holder may still hold a free-wait countdown from a WAITING bind; it is
                    // stopped before the paused timers are chosen.
                    vh.freeDownTimer?.cancel()

                    val trip = order.trip!!
                    if (!TextUtils.isEmpty(trip.paidDownTimeStart)) {
                        // Now, adjusted by fixLocalTime, is compared with the parsed start of paid
                        // waiting.
                        val currentTime = DateUtil.fixLocalTime(System.currentTimeMillis())
                        val endTime = DateUtil.formatISO8061ToLong(trip.paidDownTimeStart ?: "")

                        // Once paid waiting has begun, a stopwatch counts up from its start;
                        // before that, the free-wait countdown is shown if its end is still ahead.
                        if (currentTime > endTime) {
                            showPaidTimer(this, vh, endTime)
                        } else {
                            showFreePlain(this, vh, trip, status)
                        }
                    }
                }
                Status.PAUSED -> {
                    vh.freeDownTimer?.cancel()

                    val trip = order.trip!!
                    // In PAUSED only the paid stopwatch can appear; before paid waiting begins no
                    // timer is started here.
                    if (!TextUtils.isEmpty(trip.paidDownTimeStart)) {
                        val currentTime = DateUtil.fixLocalTime(System.currentTimeMillis())
                        val endTime = DateUtil.formatISO8061ToLong(trip.paidDownTimeStart ?: "")

                        if (currentTime > endTime) {
                            showPaidTimer(this, vh, endTime)
                        }
                    }
                }
                Status.CANCELED -> {}
            }

            // Used as a value, this when must name every status, so a new status needs a branch
            // here. A preorder still in PROCESSING hides the price.
            val showPayment = when (status) {
                Status.PROCESSING -> !order.isPreorder
                Status.SEARCHING,
                Status.NO_CAR,
                Status.CHANGE_CAR,
                Status.IN_PROGRESS,
                Status.COMPLETED -> true
                Status.ACCEPTED,
                Status.WAITING,
                Status.WAITING_PAUSED,
                Status.CANCELED,
                Status.PAUSED -> false
            }
            showPaymentInfo(this, order, showPayment)

            showBodyText(this, order, mapAddress, order.trip)
            tvPlanTime.showOrGone(status == Status.PROCESSING && order.isPreorder)
            
            // Debug log of the bound status.
            Log.d("OrderAdapter", "status $status")

            // The click listener is only set when the adapter was built with a callback; it passes
            // the order bound in this call.
            onItemClick?.let { callback -> clContentContainer.setOnClickListener { callback(order) } }
        }
    }

    private fun showPaymentInfo(
        binding: ItemMainOrderBinding,
        order: Order,
        showPayment: Boolean
    ) {
        // The fare is cut to a whole number before the fallback debt amount is added. Example: a
        // fare of 349.9 becomes 349.
        val resultOfSumm = order.fare.amount.toInt() + UserSettingsPref.fallbackDebts.fallbackDebtsAmount
        binding.tvPrice.text = resultOfSumm.toString()
        // Mask of the saved payment method whose id matches the order; null when none matches, and
        // the icon helper gets it as is.
        val mask = UserSettingsPref.getPaymentsMethods().firstOrNull {
            it.id == order.paymentId
        }?.mask
        binding.ivPayment.setImageResource(PaymentHelper.getIcon(order.paymentType, mask))
        binding.ivPayment.showOrGone(showPayment)
        binding.tvPrice.showOrGone(showPayment)
        binding.tvPriceChar.showOrGone(showPayment)
    }

    private fun showBodyText(binding: ItemMainOrderBinding, order: Order, mapAddress: MapAddress, trip: Trip?) {
        // City name of each waypoint, in waypoint order.
        val regionNameYaApi = order.waypoints.map { it.getCityName() }
        // With at least two distinct cities and the intercity setting on, the last waypoint's city
        // goes in front. Example: cities A, A, B give "B, " followed by mapAddress.my.
        val body = if (regionNameYaApi.toSet().size >= 2 && TaxiServicePreference.showIntercity && regionNameYaApi.isNotEmpty()) {
            val targetCity = regionNameYaApi.last()
            val target = mapAddress.my
            "$targetCity, $target"
        } else {
            mapAddress.my
        }

        // Address-only cards always show the address line. Otherwise a trip replaces it: a plugin
        // trip shows its trip line, a non-blank colour gives "model (colour) number", and any
        // other trip gives "model number".
        binding.tvBody.text = if (onlyAddressMessage) {
            body
        } else if (order.trip != null) {
            trip!!.run {
                if (pluginTrip) {
                    tripLine
                } else if (color != null && !color.isBlank()) {
                    "${model} (${color}) ${number}"
                } else {
                    binding.tvBody.text = trip.tripLine
                    "${model} ${number}"
                }
            }
        } else {
            body
        }
    }

    /**
     * Pairs each order with the saved map address whose id matches the last waypoint's addresser
     * id, then hands the pairs to the override below.
     */
    fun setItems(orders: List<Order>, mapAddresses: List<MapAddress>) {
        val pairs: MutableList<Pair<Order, MapAddress>> = mutableListOf()
        val fillAddresses: (List<Order>) -> Unit = { list ->
            for (order in list) {
                // Each order needs at least one waypoint; last() throws on an empty list.
                val addrId = order.waypoints.last().getAddresserId()
                val mapAddress = mapAddresses.find { it.id == addrId }
                    ?: DisplayedMapAddress(order.waypoints.last().name ?: "")
                pairs.add(Pair(order, mapAddress))
            }
        }
        fillAddresses(orders)

        setItems(pairs)
    }

    /**
     * Fills a preorder card with two things: the planned pickup time, and the time the car search
     * will begin.
     */
    private fun showPlannedTime(binding: ItemMainOrderBinding, order: Order) {
        val tomorrowCalendar = Calendar.getInstance()
        val todayCalendar = Calendar.getInstance()
        val orderCalendar = Calendar.getInstance()

        // Day labels are chosen by DAY_OF_YEAR alone, against today and against one day ahead.
        tomorrowCalendar.add(Calendar.DAY_OF_YEAR, 1)

        orderCalendar.timeInMillis = DateUtil.fixServerTime(DateUtil.formatISO8061ToLong(order.assignedTZ))
        // HH:mm and dd.MM strings use the device's default time zone and locale.
        var orderTime = SimpleDateFormat("HH:mm").format(orderCalendar.time)
        var orderData = SimpleDateFormat("dd.MM").format(orderCalendar.time)

        // The planned title reads today, "on tomorrow" or "on dd.MM". Example: a pickup at 14:30
        // the next day puts "14:30" in tvPlanTime and the tomorrow text in the title.
        if (todayCalendar.get(Calendar.DAY_OF_YEAR) == orderCalendar.get(Calendar.DAY_OF_YEAR)) {
            orderData =
                binding.root.context.getString(R.string.today)
            binding.tvPlanTime.text = orderTime
            binding.tvTitleLine1.text =
                String.format(binding.root.context.getString(R.string.planned), orderData)
            binding.tvTitleLine2.showOrGone(false)
        } else {
            if (tomorrowCalendar.get(Calendar.DAY_OF_YEAR) == orderCalendar.get(Calendar.DAY_OF_YEAR)) {
                orderData = binding.root.context.getString(R.string.on) + " " +
                        binding.root.context.getString(R.string.tomorrow)
                binding.tvPlanTime.text = orderTime
                binding.tvTitleLine1.text =
                    String.format(binding.root.context.getString(R.string.planned), orderData)
                binding.tvTitleLine2.showOrGone(false)
            } else {
                orderData =
                    binding.root.context.getString(R.string.on) + " " + SimpleDateFormat("dd.MM").format(
                        orderCalendar.time
                    )
                binding.tvPlanTime.text = orderTime
                binding.tvTitleLine1.text =
                    String.format(binding.root.context.getString(R.string.planned), orderData)
                binding.tvTitleLine2.showOrGone(false)
            }
        }

        // A missing search start is passed to the parser as an empty string.
        val sendingAt = order.sendingAtTZ ?: ""

        val serverTime = DateUtil.fixServerTime(DateUtil.formatISO8061ToLong(sendingAt))
        val sendingAtCalendar = Calendar.getInstance()
        sendingAtCalendar.timeInMillis = serverTime
        val plannedData = SimpleDateFormat("dd.MM").format(serverTime)
        val tvPlanBodyText = SimpleDateFormat("HH:mm").format(sendingAtCalendar.time)
        // orderTime is reused here as the day label for the search start: today, tomorrow or
        // dd.MM.
        if (todayCalendar.get(Calendar.DAY_OF_YEAR) == sendingAtCalendar.get(Calendar.DAY_OF_YEAR)) {
            orderTime = binding.root.context.getString(R.string.today)
        } else if (
            tomorrowCalendar.get(Calendar.DAY_OF_YEAR) == sendingAtCalendar.get(Calendar.DAY_OF_YEAR)
        ) {
            orderTime = binding.root.context.getString(R.string.tomorrow)
        } else {
            orderTime = plannedData
        }

        // Example: a search start at 14:10 today formats the search text with the today label and
        // "14:10".
        binding.tvPlanBody.text =
            String.format(binding.root.context.getString(R.string.search_for_a_car_formatting), orderTime, tvPlanBodyText)
        binding.tvPlanBody.showOrGone(true)
    }

    /**
     * Shows a stopwatch counting up from the start of paid waiting; the subscription is kept on
     * the holder so a rebind or recycle disposes of it.
     */
    private fun showPaidTimer(binding: ItemMainOrderBinding, vh: MainOrderVH, timeStart: Long) {
        // The same start value is emitted again after each one-second timer, so the block below
        // runs about once per second.
        vh.timerSubscription = Flowable.just(timeStart)
            // Repeat every second
            .repeatWhen { Flowable.timer(1, TimeUnit.SECONDS).repeat() }
            .compose(Rx2Utils.runFlowableInBackground())
            .subscribe({
            // Elapsed paid time, measured against now adjusted by fixLocalTime. Example: a start
            // 95000 ms ago yields 95000 ms for the formatter.
            val timer = DateUtil.fixLocalTime(System.currentTimeMillis()) - timeStart
            val tvDurationText = TimeFormatHelper.formatTimeToString(timer)

            binding.tvTitleLine1.setText(R.string.its_paid_plain)
            binding.tvTitleLine2.showOrGone(false)

            binding.tvTimer.setTextColor(ContextCompat.getColor(binding.root.context, R.color.colorRedLight1))
            binding.tvTimer.text = tvDurationText
            binding.tvTimer.showOrGone(true)
        }, {})
    }

    /**
     * Starts the free-wait countdown for a paused wait, under the same rules as the WAITING
     * branch.
     */
    private fun showFreePlain(binding: ItemMainOrderBinding, vh: MainOrderVH, trip: Trip, status: Status) {
        if (!trip.freeDownTimeFinish.isNullOrEmpty()) {
            val TZFreeDownTime = DateUtil.fixServerTime(
                DateUtil.formatISO8061ToLong(
                    trip.freeDownTimeFinish
                )
            )

            val currentTime = System.currentTimeMillis()
            if (TZFreeDownTime > currentTime && status != Status.PAUSED) {
                startFreeDownTimer(binding, vh, TZFreeDownTime - currentTime)
            }
        }
    }

    /**
     * The countdown length is in milliseconds with one-second ticks; the timer is kept on the
     * holder so rebind or recycle can cancel it.
     */
    private fun startFreeDownTimer(binding: ItemMainOrderBinding, vh: MainOrderVH, timeStart: Long) {
        vh.freeDownTimer = object : CountDownTimer(timeStart, 1000) {
            // Each tick rewrites the title lines and shows the remaining time in orange.
            override fun onTick(millisUntilFinished: Long) {
                val tvDurationText = TimeFormatHelper.formatTimeToString(millisUntilFinished)

                binding.tvTitleLine1.setText(R.string.cab_has_come)
                binding.tvTitleLine2.setText(R.string.free_wait)
                binding.tvTitleLine2.showOrGone(true)

                binding.tvTimer.setTextColor(ContextCompat.getColor(binding.root.context, R.color.colorOrange))
                binding.tvTimer.text = tvDurationText
                binding.tvTimer.showOrGone(true)
            }

            // When free waiting runs out, the timer is hidden and only the arrival title remains.
            override fun onFinish() {
                binding.tvTimer.showOrGone(false)

                binding.tvTitleLine1.setText(R.string.cab_has_come)
                binding.tvTitleLine2.showOrGone(false)
            }
        }.also { it.start() }
    }

    /**
     * Swaps in a new version of an order with the same id and rebinds every card. An unknown id
     * changes nothing, though the outline chain is still reset.
     */
    fun updateItem(order: Order) {
        cancelAnimOutlinesAnimations()

        val index = list.indexOfFirst {
            it.first.id == order.id
        }.takeIf { it >= 0 } ?: return
        // copy keeps the card's existing map address and replaces only the order.
        list[index] = list[index].copy(first = order)
        // A full rebind lets the searching cards register again and restart the outline chain from
        // its first card.
        notifyDataSetChanged()
    }

    override fun setItems(items: List<Pair<Order, MapAddress>>) {
        // Sum of every item's id hash plus status hash. A change to any id or status usually
        // changes it, while merely reordering the same items leaves it equal.
        fun calculateHashCode(items: List<Pair<Order, MapAddress>>): Int {
            return items.fold(0) { acc, item -> acc + item.first.id.hashCode() + item.first.status.hashCode() }
        }
        if (calculateHashCode(list) != calculateHashCode(items)) {
            // Outline positions belong to the old list, so the chain is reset before new items
            // arrive.
            cancelAnimOutlinesAnimations()
        }
        super.setItems(items)
    }

    /**
     * Stops and forgets every registered outline. Resetting the position to -1 lets the next bind
     * of the first searching card start a fresh chain.
     */
    private fun cancelAnimOutlinesAnimations() {
        animOutlines.entries.onEach {
            it.value.cancelAnimation()
            it.value.clearAnimation()
        }
        animOutlines.clear()
        animOutlinesPosition = -1
    }
}
