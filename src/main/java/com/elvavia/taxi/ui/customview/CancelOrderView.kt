/*
 * Bottom panel that offers to change the car or cancel the order. Each of these two choices
 * notifies the listener passed to setOnCancelClickListener and then calls hide(), while the close
 * icon only calls hide(). The layout is attached through addBottomView during construction, but
 * its click handlers are set inside a post on the root view, so they take effect on a later
 * message-loop pass rather than immediately.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ViewCancelOrderBinding

class CancelOrderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseBottomView(context, attrs, defStyleAttr) {

    /**
     * Nullable, so clicks before a listener is set still hide the panel but notify no one.
     */
    private var onCancelClickListener: OnCancelClickListener? = null
    private val binding = ViewCancelOrderBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        addBottomView(binding.root)
        binding.root.post {
            binding.flChangeCar.setOnClickListener {
                onCancelClickListener?.onChangeCarClick()
                hide()
            }

            binding.flCancelOrder.setOnClickListener {
                onCancelClickListener?.onCancelOrderClick()
                hide()
            }

            binding.ivClose.setOnClickListener { hide() }
        }
    }

    fun setTitle(title: String) {
        binding.tvCancelOrderAlert.text = title
    }

    fun setOnCancelClickListener(onCancelClickListener: OnCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener
    }

    /**
     * Greys out the change-car option by disabling its container and giving its text and its start
     * icon the same colour.
     */
    fun disableChangeCar() {
        binding.flChangeCar.isEnabled = false
        val color = ContextCompat.getColor(context, R.color.black848FA3)
        binding.tvChangeCar.setTextColor(color)

        val wrapped: Drawable =
            DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.ic_change_car)!!)
        DrawableCompat.setTint(wrapped.mutate(), color)

        wrapped.setBounds(0, 0, wrapped.intrinsicWidth, wrapped.intrinsicHeight)
        // Relative placement puts the icon on the start side, so it follows the layout direction.
        binding.tvChangeCar.setCompoundDrawablesRelativeWithIntrinsicBounds(
            wrapped, null, null, null
        )
    }

    interface OnCancelClickListener {

        fun onChangeCarClick()

        fun onCancelOrderClick()
    }
}
