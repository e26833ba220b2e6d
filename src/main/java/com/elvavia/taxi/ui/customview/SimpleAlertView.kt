/*
 * A dialog-like overlay placed inside a layout. It starts hidden and appears when show is called.
 * show sets the title, the message, up to two buttons, their order and orientation, and the click
 * callbacks. A button click runs that button's callback, then the dismiss callback, then hides the
 * view. A tap on the background dismisses only if the last show call allowed cancelling. The view
 * does not take part in any lifecycle, so nothing is released when its host goes away.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ViewSimpleAlertBinding
import com.elvavia.taxi.extension.getColor
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.toPx

class SimpleAlertView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding = ViewSimpleAlertBinding.inflate(LayoutInflater.from(context), this, false)

    /**
     * Set by show. Used by the background tap and by hide. The button listeners capture show's
     * parameter directly.
     */
    private var onDismiss: (() -> Unit)? = null
    private var cancelable = true

    init {
        bindView()
        setUpListeners()
    }

    private fun bindView() {
        showOrGone(false)
        addView(binding.root)
    }

    private fun setUpListeners() {
        // cancelable comes from the most recent show call and defaults to true.
        binding.flBackground.setOnClickListener {
            if (cancelable) {
                showOrGone(false)
                onDismiss?.invoke()
            }
        }
    }

    /**
     * Every argument is optional. A later call replaces the texts, listeners and layout of the
     * earlier one.
     */
    fun show(
        title: String? = null,
        message: String? = null,
        positiveButton: String? = null,
        negativeButton: String? = null,
        onPositiveButtonClick: (() -> Unit)? = null,
        onNegativeButtonClick: (() -> Unit)? = null,
        onDismiss: (() -> Unit)? = null,
        cancelable: Boolean = true,
        horizontalButtons: Boolean = true
    ) = with(binding) {
        val moveFirst = bvPositiveButton
        val moveLast = bvNegativeButton
        val divider = vButtonDivider

        if (horizontalButtons) {
            // Children are removed first because adding a view that already has a parent throws.
            llButtons.removeAllViews()
            // Row order is negative, divider, positive. Width 0 with weight 1 splits the row
            // evenly between the buttons, and the divider is a 16dp gap.
            llButtons.addView(moveLast)
            llButtons.addView(divider)
            llButtons.addView(moveFirst)

            val buttonParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f)
            moveFirst.layoutParams = buttonParams
            bvNegativeButton.layoutParams = buttonParams
            vButtonDivider.layoutParams = LinearLayout.LayoutParams(16.toPx(), 0)

            llButtons.orientation = LinearLayout.HORIZONTAL
        } else {
            llButtons.removeAllViews()
            // Stacked order is positive, divider, negative. The buttons fill the width, and the
            // divider is a 16dp vertical gap.
            llButtons.addView(moveFirst)
            llButtons.addView(divider)
            llButtons.addView(moveLast)

            val buttonParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            moveFirst.layoutParams = buttonParams
            bvNegativeButton.layoutParams = buttonParams
            vButtonDivider.layoutParams = LinearLayout.LayoutParams(0, 16.toPx())

            llButtons.orientation = LinearLayout.VERTICAL
        }

        tvTitle.text = title
        // Hidden when the title is null or empty. The message and both buttons follow the same
        // rule.
        tvTitle.showOrGone(!title.isNullOrEmpty())

        tvMessage.text = message
        tvMessage.showOrGone(!message.isNullOrEmpty())

        bvPositiveButton.setText(positiveButton.orEmpty())
        bvPositiveButton.showOrGone(!positiveButton.isNullOrEmpty())

        bvNegativeButton.setText(negativeButton.orEmpty())
        bvNegativeButton.showOrGone(!negativeButton.isNullOrEmpty())

        // For example, with only a positive label the divider is hidden as well.
        vButtonDivider.showOrGone(
            !positiveButton.isNullOrEmpty() && !negativeButton.isNullOrEmpty()
        )

        // Order is the click callback, then dismiss, then hide.
        bvPositiveButton.setOnClickListener {
            onPositiveButtonClick?.invoke()
            onDismiss?.invoke()
            showOrGone(false)
        }
        bvNegativeButton.setOnClickListener {
            onNegativeButtonClick?.invoke()
            onDismiss?.invoke()
            showOrGone(false)
        }

        this@SimpleAlertView.onDismiss = onDismiss
        this@SimpleAlertView.cancelable = cancelable

        showOrGone(true)

        // Makes show return Unit whatever the last call inside with returns.
        Unit
    }

    fun hide() {
        // There is no visibility check, so onDismiss runs even when the view is already hidden.
        showOrGone(false)
        onDismiss?.invoke()
    }

    /**
     * Only the dim colour changes. The background still catches taps and dismisses when
     * cancelable.
     */
    fun showBackground(visible: Boolean) {
        binding.flBackground.setBackgroundColor(
            if (visible) getColor(R.color.colorBackgroundDialog) else Color.TRANSPARENT
        )
    }
}
