/*
 * Bottom options menu for a ride history entry. It hosts an OptionsView child and keeps its own
 * list of OptionUI entries, which starts with only the two repeat entries. The show* methods add
 * or remove optional entries and push the whole list to the child after each change. A single
 * click listener maps the tapped entry's position constant back to the matching Callback method.
 * Callers set the callback, toggle entries, then call show().
 */
package com.elvavia.taxi.ui.customview.options

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.elvavia.taxi.R

class HistoryOptionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * These values both identify an entry, because OptionUI equality uses only position, and set
     * its display order, because OptionAdapter sorts by them; e.g. detail (0) is listed above
     * repeat ride (1).
     */
    companion object {
        private const val POSITION_DETAIL = 0
        private const val POSITION_REPEAT_RIDE = 1
        private const val POSITION_REPEAT_BACK_RIDE = 2
        private const val POSITION_RATE_RIDE = 3
        private const val POSITION_LEAVE_TIP = 4
        private const val POSITION_COMPLAINT = 5
    }

    /**
     * While this is unset, the safe calls in setUpListeners make every click a no-op.
     */
    private var callback: Callback? = null

    /**
     * The same attrs and style are handed on to the inner view, which does all the rendering.
     */
    private val optionsView = OptionsView(context, attrs, defStyleAttr)

    /**
     * This list is the source of truth for the menu; every change re-sends the whole list to
     * optionsView.
     */
    private val options = mutableListOf(
        OptionUI(
            iconRes = R.drawable.ic_repeat_ride,
            textRes = R.string.text_repeat_ride,
            position = POSITION_REPEAT_RIDE
        ),
        OptionUI(
            iconRes = R.drawable.ic_repeat_back_ride,
            textRes = R.string.text_repeat_back_ride,
            position = POSITION_REPEAT_BACK_RIDE
        ),
    )

    init {
        bindView()
        setUpListeners()
    }

    private fun bindView() {
        addView(optionsView)
        optionsView.setOptions(options)
    }

    private fun setUpListeners() {
        // OptionsView calls this listener and then hides itself, so the menu closes right after
        // each callback returns.
        optionsView.setOnOptionClickListener {
            when (it.position) {
                POSITION_DETAIL -> callback?.onDetailInfoClicked()
                POSITION_REPEAT_RIDE -> callback?.onRepeatRideClicked()
                POSITION_REPEAT_BACK_RIDE -> callback?.onRepeatBackRideClicked()
                POSITION_RATE_RIDE -> callback?.onRateRideClicked()
                POSITION_LEAVE_TIP -> callback?.onLeaveTipClicked()
                POSITION_COMPLAINT -> callback?.onComplaintClicked()
            }
        }
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun showRateRide(show: Boolean) {
        showOption(show, OptionUI(
            iconRes = R.drawable.ic_rate_ride,
            textRes = R.string.text_evaluate_ride,
            position = POSITION_RATE_RIDE,
        ))
    }

    fun showLeaveTip(show: Boolean) {
        showOption(show, OptionUI(
            iconRes = R.drawable.ic_leave_tip,
            textRes = R.string.leave_a_tip,
            position = POSITION_LEAVE_TIP
        ))
    }

    fun showDetail(show: Boolean) {
        showOption(show, OptionUI(
            iconRes = R.drawable.ic_detail_info,
            textRes = R.string.text_detail_info,
            position = POSITION_DETAIL,
        ), true)
    }

    fun showComplaint(show: Boolean) {
        showOption(show, OptionUI(
            iconRes = R.drawable.ic_warning_blue,
            textRes = R.string.complaint_about_the_route,
            position = POSITION_COMPLAINT,
        ))
    }

    fun show() {
        optionsView.show()
    }

    fun hide() {
        optionsView.hide()
    }

    fun isHidden(): Boolean {
        return optionsView.isHidden
    }

    /**
     * contains() matches by position only, so a repeated call with the same show value changes
     * nothing and skips the rebind. isFirst inserts at index 0 of the local list.
     */
    private fun showOption(show: Boolean, option: OptionUI, isFirst: Boolean = false) {
        if (show && !options.contains(option)) {
            if (isFirst) {
                options.add(0, option)
            } else {
                options.add(option)
            }
            optionsView.setOptions(options)
        } else if (!show && options.contains(option)) {
            // This removes the stored entry with the same position, not necessarily the instance
            // passed in.
            options.remove(option)
            optionsView.setOptions(options)
        }
    }

    interface Callback {
        fun onDetailInfoClicked()

        fun onRepeatRideClicked()

        fun onRepeatBackRideClicked()

        fun onRateRideClicked()

        fun onLeaveTipClicked()

        fun onComplaintClicked()
    }
}
