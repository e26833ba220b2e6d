/*
 * Shows the user's recent rides as a list and forwards every user action to
 * HistoryRecentRidePresenterImpl, which answers through the View callbacks below. The adapter's
 * item-select and remove callbacks and the HistoryOptionsView buttons all route into the
 * presenter. The presenter then calls back to fill the list, open the options sheet, start rating,
 * tip or detail screens, or return a route to the caller. A shared updateHistory flag is set
 * before those screens open, and onResume reloads the list when it is still set.
 */
package com.elvavia.taxi.ui.activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ActivityHistoryRecentRideBinding
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.model.SerializableContainerArrays
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.presenter.HistoryRecentRidePresenterImpl
import com.elvavia.taxi.ui.adapter.HistoryRideAdapter
import com.elvavia.taxi.ui.customview.options.HistoryOptionsView
import com.elvavia.taxi.ui.customview.swiperefreshlayoutbottom.SwipeRefreshLayoutBottom
import com.elvavia.taxi.util.DestroyableHandlerSet
import com.elvavia.taxi.util.ErrorMessage
import java.util.Collections

/**
 * Request code that lets onActivityResult tell a returning rating screen from a returning tip
 * screen.
 */
private const val RC_HISTORY_RATE_RIDE = 1

private const val RC_HISTORY_TIP = 2

/**
 * History recently ride
 */
@Suppress("DEPRECATION")
class HistoryRecentRideActivity : BaseActivity(), HistoryRecentRidePresenterImpl.View,
    SwipeRefreshLayoutBottom.OnRefreshListener, HistoryOptionsView.Callback {


    private lateinit var mHistoryRecentRidePresenterImpl: HistoryRecentRidePresenterImpl
    private lateinit var mHistoryRideAdapter: HistoryRideAdapter
    private var removeDialog: ProgressDialog? = null
    /**
     * Set when a rating, tip or detail screen is opened, so that onResume reloads the history on
     * return; a cancelled rating or tip result clears it first.
     */
    private var updateHistory = false

    /**
     * Holds handler callbacks that onDestroy removes so none run after the activity is gone.
     */
    private var handlers: DestroyableHandlerSet = DestroyableHandlerSet()

    private val binding by lazy { ActivityHistoryRecentRideBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The adapter is built before the presenter is initialized because initialize may call
        // onSetAdapter, which uses the adapter. The adapter's lambdas read the presenter only when
        // an item is touched, so they are safe to create first.
        initRecyclerView()
        initPresenter()
        addClickListener()
    }

    /**
     * This runs before onResume on return, so clearing the flag here for a non-OK rating or tip
     * result stops onResume from reloading the list. A detail screen is started without a result,
     * so its flag always survives.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_HISTORY_RATE_RIDE && resultCode != Activity.RESULT_OK) {
            updateHistory = false
            return
        }
        if (requestCode == RC_HISTORY_TIP && resultCode != Activity.RESULT_OK) {
            updateHistory = false
            return
        }
    }

    private fun addClickListener() {
        binding.toolbarLayout.setOnNavigationBackIconClickListener { finish() }
        // The swipe lambda and onRefresh both call getRide, so either refresh path loads the same
        // data.
        binding.swipeRefreshLayoutBottomHistoryRecentRide.setOnRefreshListener { mHistoryRecentRidePresenterImpl.getRide() }
        binding.historyOptionsView.setCallback(this)
    }


    private fun initPresenter() {
        mHistoryRecentRidePresenterImpl = HistoryRecentRidePresenterImpl(this)
        mHistoryRecentRidePresenterImpl.initialize()
    }

    private fun initRecyclerView() {
        mHistoryRideAdapter = HistoryRideAdapter({ mHistoryRecentRidePresenterImpl.setCurrentPositionItem(it) },
                { mHistoryRecentRidePresenterImpl.removeOrder(it) })
        binding.recyclerHistoryRecentRide.layoutManager = LinearLayoutManager(this)
        binding.recyclerHistoryRecentRide.adapter = mHistoryRideAdapter
    }

    /**
     * The presenter is torn down first, then pending handler callbacks are dropped, before the
     * framework destroys the activity.
     */
    override fun onDestroy() {
        mHistoryRecentRidePresenterImpl.onDestroy()
        handlers.removeCallbacks()
        super.onDestroy()
    }

    override fun onLoginOut() {
        val intent = Intent(this, MainOrderActivity::class.java)
        intent.putExtra("extra_if_logout_user", true)
        startActivity(intent)
    }

    override fun onHideRecycleView() {
        binding.recyclerHistoryRecentRide.visibility = View.GONE
    }

    override fun onSetAdapter(addressRide: List<Order>, mapAddresses: List<MapAddress>) {
        mHistoryRideAdapter.addItems(addressRide, mapAddresses)
    }

    override fun onHideLoadingBottomListPage() {
        binding.swipeRefreshLayoutBottomHistoryRecentRide.isRefreshing = false
    }

    override fun onShowEmtyHistory() {
        binding.flEmptyLayout.visibility = View.VISIBLE
    }

    override fun showLoadingProgress(show: Boolean) {
    }

    override fun showRemoveProgress(show: Boolean) {
    }

    override fun onShowButtonSheetForHistoryRide(showReveiw: Boolean, showTips: Boolean, showDetail: Boolean, showComplaint: Boolean) {
        binding.historyOptionsView.showDetail(showDetail)
        binding.historyOptionsView.showRateRide(showReveiw)
        binding.historyOptionsView.showLeaveTip(showTips)
        binding.historyOptionsView.showComplaint(showComplaint)
        binding.historyOptionsView.show()
    }

    override fun onSetDataFromRideRepeat(order: Order) {
        val data = Intent()
        data.putExtra("user_ride_addresses_list", SerializableContainerArrays(order.waypoints))
        // Result code 4 returns the ride's waypoints to the caller so the same route can be
        // ordered again.
        setResult(4, data)
        finish()
    }

    override fun onSetDataFromRideRepeatBack(order: Order) {
        val orders = order.waypoints
        // Reverses the waypoint order so the return trip starts at the old destination; for
        // example, A, B, C becomes C, B, A before it is packed into the result.
        Collections.reverse(orders)
        val data = Intent()
        data.putExtra("user_ride_addresses_list", SerializableContainerArrays(orders))
        setResult(4, data)
        finish()
    }

    /**
     * Flags a reload, because rating may change the ride, then opens the shared evaluate screen in
     * RATE state; openLeaveTips differs only in TIPS state and request code.
     */
    override fun openEvaluateRide(order: Order) {
        updateHistory = true
        val intent = Intent(this, EvaluateRideAndCancelActivity::class.java)
        intent.action = "action_from_info_screen"
        intent.putExtra("extra_order_complete_object", order)
        intent.putExtra("extra_state", EvaluateRideAndCancelActivity.State.RATE)
        startActivityForResult(intent, RC_HISTORY_RATE_RIDE)
    }

    override fun openLeaveTips(order: Order) {
        updateHistory = true
        val intent = Intent(this, EvaluateRideAndCancelActivity::class.java)
        intent.action = "action_from_info_screen"
        intent.putExtra("extra_order_complete_object", order)
        intent.putExtra("extra_state", EvaluateRideAndCancelActivity.State.TIPS)
        startActivityForResult(intent, RC_HISTORY_TIP)
    }

    override fun showNetworkErrorMessage() {
        Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show()
    }

    /**
     * The position comes from the presenter, which learned it through the adapter's select
     * callback.
     */
    override fun removeFromAdapter(mCurrentPositionForCheck: Int) {
        mHistoryRideAdapter.remove(mCurrentPositionForCheck)
    }

    override fun onResume() {
        super.onResume()
        if (updateHistory) {
            updateHistory = false
            mHistoryRecentRidePresenterImpl.updateHistory()
            // The adapter is cleared right after the reload is requested, so stale rows vanish
            // before fresh data arrives through onSetAdapter.
            mHistoryRideAdapter.clear()
        }
    }

    /**
     * Detail is started without a result, so returning from it always reloads the history.
     */
    override fun showDetailOrder(order: Order) {
        updateHistory = true
        val intent = Intent(this, InfoPerformanceOrderActivity::class.java)
        intent.putExtra("extra_order_complete_object", order)
        startActivity(intent)
    }

    override fun onRefresh() {
        mHistoryRecentRidePresenterImpl.getRide()
    }

    /**
     * Replaces the adapter's data with re-translated orders and addresses, unlike onSetAdapter,
     * which adds items.
     */
    override fun updateTranslating(
        data: List<Order>,
        mapAddresses: List<MapAddress>
    ) {
        mHistoryRideAdapter.update(data, mapAddresses)
    }

    override fun showErrorMessage(error: ErrorMessage) {
        Toast.makeText(this, error.getMessage(this), Toast.LENGTH_LONG).show()
    }

    override fun showLoading(show: Boolean) {
        binding.llProgress.showOrGone(show)
    }

    override fun onDetailInfoClicked() {
        mHistoryRecentRidePresenterImpl.onInfoOrderClick()
    }

    override fun onRepeatRideClicked() {
        mHistoryRecentRidePresenterImpl.getDataRideForRepeat()
    }

    override fun onRepeatBackRideClicked() {
        mHistoryRecentRidePresenterImpl.getDataRideForRepeatBack()
    }

    override fun onRateRideClicked() {
        mHistoryRecentRidePresenterImpl.openEvaluateRide()
    }

    override fun onLeaveTipClicked() {
        mHistoryRecentRidePresenterImpl.openLeaveTips()
    }

    override fun onComplaintClicked() {
        // The complaint screen is opened directly with the order id held by the presenter, unlike
        // the other options, which go through the presenter.
        startActivity(ComplaintActivity.newIntent(this, mHistoryRecentRidePresenterImpl.getOrderId()))
    }

    /**
     * If the options sheet is open, Back only closes it; a second press finishes the activity.
     */
    override fun onBackPressed() {
        if (!binding.historyOptionsView.isHidden()) {
            binding.historyOptionsView.hide()
            return
        }

        finish()
    }
}
