/*
 * Shows a personal message's title and body inside a swipe wrapper and hands the stored message to
 * a click listener when tapped. show() records the message that taps report, so taps before any
 * show() do nothing.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.elvavia.taxi.databinding.ViewPersonalMessageBinding
import com.elvavia.taxi.model.PersonalMessage
import com.elvavia.taxi.ui.customview.swipedwrapper.SwipeType

class PersonalMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated without attaching so bindView() can add the root itself; first touched in init.
     */
    private val binding by lazy { ViewPersonalMessageBinding.inflate(LayoutInflater.from(context), this, false) }

    private var personalMessage: PersonalMessage? = null

    init {
        bindView()
    }

    private fun bindView() {
        addView(binding.root)
    }

    fun show(message: PersonalMessage) {
        this.personalMessage = message
        binding.tvTitle.text = message.title
        binding.tvMessage.text = message.message
        binding.tswvRoot.show(SwipeType.TOP_TO_BOTTOM, SwipeType.BOTTOM_TO_TOP)
    }

    /**
     * A null listener leaves taps with no effect; a later call replaces the earlier listener.
     */
    fun setOnClickListener(listener: ((PersonalMessage) -> Unit)?) {
        binding.tswvRoot.setOnClickListener {
            personalMessage?.also {
                listener?.invoke(it)
            }
        }
    }
}
