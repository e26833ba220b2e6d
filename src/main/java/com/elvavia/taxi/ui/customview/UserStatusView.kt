/*
 * Shows an account status panel with an overdraft notice (as a line or as a popup), a promotion
 * code row and a list of current orders, and forwards clicks and visibility and height changes to
 * one optional Callback. The inflated layout is attached and wired up in init, including a global
 * layout listener that reports the root layout's height as the peek height. The overdraft and
 * promotion code rows affect each other: showing either overdraft form hides the promotion code,
 * and the promotion code is shown only while the overdraft line is gone. onDestroy clears the
 * callback and removes the layout listener.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ViewUserStatusBinding
import com.elvavia.taxi.extension.isVisible
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.ui.adapter.MainOrderAdapter

class UserStatusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Every call goes through the nullable callback, so events raised before setCallback or after
     * onDestroy are dropped.
     */
    interface Callback {
        fun onPeekHeightChanged(view: UserStatusView, heightPx: Int)
        fun onOverdraftLineVisibilityChanged(visible: Boolean)
        fun onPromotionCodeVisibilityChanged(visible: Boolean)
        fun onOverdraftClicked(view: UserStatusView)
        fun onPromotionCodeClicked(view: UserStatusView)
        fun onCurrentOrderClicked(order: Order)
    }

    private var callback: Callback? = null

    private enum class OverdraftType {
        HIDDEN, LINE, POPUP
    }

    /**
     * The binding is inflated without attaching to this view; bindView adds its root as the only
     * child, and the first access happens in init.
     */
    private val binding: ViewUserStatusBinding by lazy {
        ViewUserStatusBinding.inflate(LayoutInflater.from(context), this, false)
    }

    /**
     * Assigned in setUpRecyclers during init, so it is set before any public method can run.
     */
    private lateinit var orderAdapter: MainOrderAdapter

    // Reports the current height of the root layout on every layout pass
    private val lineOverdraftLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val height = binding.rootLayout.height
        callback?.onPeekHeightChanged(this, height)
    }

    /**
     * bindView must run first so the root is a child of this view before listeners and the
     * recycler are configured on it.
     */
    init {
        bindView()
        setUpRecyclers()
        setUpListeners()
        observePeekHeight()
    }

    private fun bindView() {
        addView(binding.root)
    }

    private fun setUpListeners() {
        binding.overdraftLine.setOnClickListener {
            callback?.onOverdraftClicked(this)
        }
        binding.overdraftPopup.setOnClickListener {
            callback?.onOverdraftClicked(this)
        }
        binding.llPromotionCode.setOnClickListener {
            callback?.onPromotionCodeClicked(this)
        }
    }

    private fun setUpRecyclers() {
        orderAdapter = MainOrderAdapter {
            callback?.onCurrentOrderClicked(it)
        }
        binding.orderList.layoutManager = LinearLayoutManager(context)
        binding.orderList.adapter = orderAdapter
    }

    private fun observePeekHeight() {
        val viewTreeObserver = binding.rootLayout.viewTreeObserver
        // Adding a listener to an observer that is no longer alive throws IllegalStateException,
        // so the check avoids that.
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.addOnGlobalLayoutListener(lineOverdraftLayoutListener)
        }
    }

    /**
     * A positive amount picks the form, for example showOverdraft(150, true) shows the line and
     * hides the promotion code; zero or a negative amount hides both forms.
     */
    fun showOverdraft(amount: Int, isLine: Boolean) {
        if (amount > 0) {
            setOverdraft(
                amount,
                if (isLine) OverdraftType.LINE else OverdraftType.POPUP
            )
        } else {
            hideOverdraft()
        }
    }

    fun hideOverdraft() {
        setOverdraft(0, OverdraftType.HIDDEN)
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /**
     * Call this when the view is no longer used, or the layout listener stays registered and keeps
     * reporting heights.
     */
    fun onDestroy() {
        setCallback(null)
        binding.rootLayout.viewTreeObserver.removeOnGlobalLayoutListener(lineOverdraftLayoutListener)
    }

    /**
     * True when either overdraft form is visible.
     */
    val overdraftShown: Boolean
        get() = binding.overdraftLine.isVisible() || binding.overdraftPopup.isVisible()

    private fun setOverdraft(
        value: Int,
        overdraftType: OverdraftType
    ) {
        // At most one of the two flags is true; HIDDEN leaves both false and both views gone.
        val overdraftLine = overdraftType == OverdraftType.LINE
        val overdraftPopup = overdraftType == OverdraftType.POPUP
        if (overdraftLine || overdraftPopup) hidePromotionCode()
        binding.overdraftLine.showOrGone(overdraftLine)
        // Reported on every call, including hides and when the visibility did not change.
        callback?.onOverdraftLineVisibilityChanged(overdraftLine)
        binding.overdraftPopup.showOrGone(overdraftPopup)
        // Both texts are updated even for the hidden form; hideOverdraft writes the value 0 into
        // them.
        binding.overdraftLineText.text = context.getString(R.string.overdraft_str, value)
        binding.overdraftPopupText.text =
            context.getString(R.string.pay_overdraft_format, value)
    }

    fun setCurrentOrders(orders: List<Order>, mapAddresses: List<MapAddress>) {
        // The list is hidden when there are no orders, but the empty list is still passed to the
        // adapter.
        binding.orderList.showOrGone(orders.isNotEmpty())
        orderAdapter.setItems(orders, mapAddresses)
    }

    fun updateCurrentOrder(order: Order) {
        orderAdapter.updateItem(order)
    }

    fun isOverdraftLineVisible() = binding.overdraftLine.isVisible()

    fun isPromotionCodeVisible() = binding.llPromotionCode.isVisible()

    fun showPromotionCode() {
        // Only the overdraft line blocks the row, not the popup; if the line is visible, the row
        // stays gone and the callback receives false.
        val newVisibility = !isOverdraftLineVisible()
        binding.llPromotionCode.showOrGone(newVisibility)
        callback?.onPromotionCodeVisibilityChanged(newVisibility)
    }

    fun hidePromotionCode() {
        binding.llPromotionCode.showOrGone(false)
        // Reports false even if the row was already hidden.
        callback?.onPromotionCodeVisibilityChanged(false)
    }

}
