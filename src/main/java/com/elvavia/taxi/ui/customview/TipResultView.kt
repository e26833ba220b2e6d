/*
 * Shows the result of sending a tip and reports which button the user pressed. show(status) stores
 * the status, fills the image, title, description and button text for it, then calls
 * showOrGone(true) on the view. The status button reads the stored status at click time: FAILED
 * sends onClickTryAgain, and any other status sends onClickOk. Both buttons call the optional
 * callback first and then call showOrGone(false) on this view.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.DialogTipResultBinding
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.model.TipStatus

class TipResultView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var callback: Callback? = null

    /**
     * Defaults to PROCESSING, so a click before any show() call reports onClickOk.
     */
    private var status: TipStatus = TipStatus.PROCESSING

    /**
     * Inflated without attaching, then added in bindView, so the layout root becomes this frame's
     * only child.
     */
    private val binding: DialogTipResultBinding =
        DialogTipResultBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        bindView()
        setUpListeners()
    }

    private fun bindView() {
        addView(binding.root)
    }

    private fun setUpListeners() {
        binding.bvStatusButton.setOnClickListener {
            // The callback is read at click time, so a setCallback call made after show() still
            // takes effect, and a null callback makes the click only call showOrGone(false).
            if (status == TipStatus.FAILED) callback?.onClickTryAgain(this)
            else callback?.onClickOk(this)

            // Runs after the callback returns, so if the callback calls show() synchronously, that
            // call is followed by showOrGone(false) here.
            showOrGone(false)
        }

        binding.bvClose.setOnClickListener {
            callback?.onClickClose(this)

            showOrGone(false)
        }
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /**
     * Each branch sets every widget, so nothing carries over from an earlier status. For example,
     * FAILED followed by SUCCEEDED calls showOrGone(false) on the close button again.
     */
    fun show(status: TipStatus) {
        this.status = status

        when (status) {
            TipStatus.PROCESSING -> {
                binding.ivStatus.setImageResource(R.drawable.ic_rabbit_loading)
                binding.tvStatus.setText(R.string.sending_tips)
                binding.tvStatusDescription.setText(R.string.sending_tips_body)
                binding.bvStatusButton.setText(R.string.ok)
                binding.bvStatusButton.showOrGone(true)
                // PROCESSING and SUCCEEDED offer only the OK button; FAILED offers the status button
                // and the close button.
                binding.bvClose.showOrGone(false)
            }
            TipStatus.SUCCEEDED -> {
                binding.ivStatus.setImageResource(R.drawable.ic_rabbit_success)
                binding.tvStatus.setText(R.string.successful_operation)
                binding.tvStatusDescription.setText(R.string.successful_operation_body)
                binding.bvStatusButton.setText(R.string.ok)
                binding.bvStatusButton.showOrGone(true)
                binding.bvClose.showOrGone(false)
            }
            TipStatus.FAILED -> {
                binding.ivStatus.setImageResource(R.drawable.ic_rabbit_error)
                binding.tvStatus.setText(R.string.operation_failed)
                binding.tvStatusDescription.setText(R.string.unsuccessful_operation_body)
                binding.bvStatusButton.setText(R.string.try_again_text)
                binding.bvStatusButton.showOrGone(true)
                binding.bvClose.showOrGone(true)
            }
        }

        showOrGone(true)
    }

    interface Callback {
        fun onClickOk(view: TipResultView)

        fun onClickClose(view: TipResultView)

        fun onClickTryAgain(view: TipResultView)
    }
}
