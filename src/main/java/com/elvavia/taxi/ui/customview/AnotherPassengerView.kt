package com.elvavia.taxi.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.elvavia.taxi.databinding.ViewAnotherPassengerBinding
import com.elvavia.taxi.extension.showOrGone

class AnotherPassengerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var callback: Callback? = null

    private val binding = ViewAnotherPassengerBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        bindView()
        setUpListeners()
    }

    private fun bindView() {
        addView(binding.root)
    }

    private fun setUpListeners() {
        binding.tvImNotGoing.setOnClickListener {
            callback?.onImNotGoingClick(this)
        }

        binding.llPassengerNumber.setOnClickListener {
            callback?.onPassengerNumberClick(this)
            showImNotGoing(true)
        }
    }

    /**
     * The two views are shown exclusively. The phone text is replaced on every call, so the
     * default null clears it, as happens after a tap on the number row.
     */
    fun showImNotGoing(show: Boolean, phone: String? = null) {
        binding.tvPhoneNumber.text = phone
        binding.tvImNotGoing.showOrGone(show)
        binding.llPassengerNumber.showOrGone(!show)
    }

    /**
     * Hides both states, unlike showImNotGoing, which always leaves one of them visible.
     */
    fun hide() {
        binding.tvImNotGoing.showOrGone(false)
        binding.llPassengerNumber.showOrGone(false)
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    interface Callback {
        fun onImNotGoingClick(view: AnotherPassengerView)
        fun onPassengerNumberClick(view: AnotherPassengerView)
    }
}
