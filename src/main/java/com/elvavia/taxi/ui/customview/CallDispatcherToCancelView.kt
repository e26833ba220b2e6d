/*
 * A bottom sheet that offers to phone in order to cancel. Both close controls hide it, and the
 * call button starts a call through PhoneUtils and then hides the sheet.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.elvavia.taxi.databinding.ViewCallDispatcherToCancelBinding
import com.elvavia.taxi.util.PhoneUtils

class CallDispatcherToCancelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseBottomView(context, attrs, defStyleAttr) {

    /**
     * The layout isn't attached here; addBottomView adds it with bottom gravity and drag handling.
     */
    private val binding = ViewCallDispatcherToCancelBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        bindView()
        setUpListeners()
    }

    private fun bindView() = binding.run {
        addBottomView(root)
    }

    private fun setUpListeners() {
        binding.ivClose.setOnClickListener {
            hide()
        }
        binding.bvClose.setOnClickListener {
            hide()
        }
        binding.bvCall.setOnClickListener {
            // The sheet hides right after the call is started.
            PhoneUtils.call(context, "555")
            hide()
        }
    }
}
