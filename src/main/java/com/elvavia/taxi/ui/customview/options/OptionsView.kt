/*
 * Bottom view that shows a closable list of options. It inflates its layout, hands the root to
 * addBottomView, and feeds a RecyclerView through an OptionAdapter. Selecting a row forwards the
 * OptionUI to the external listener and then hides the view. The close icon hides it without any
 * callback.
 */
package com.elvavia.taxi.ui.customview.options

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import com.elvavia.taxi.databinding.ViewOptionsBinding
import com.elvavia.taxi.ui.customview.BaseBottomView

open class OptionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseBottomView(context, attrs, defStyleAttr) {
    private var onOptionClickListener: ((OptionUI) -> Unit)? = null

    private val adapter = OptionAdapter()

    /**
     * This is inflated without attaching to this view; bindView attaches it through addBottomView.
     */
    private val binding = ViewOptionsBinding.inflate(
        LayoutInflater.from(context),
        this,
        false
    )

    init {
        bindView()
        setUpListeners()
        setUpRecyclers()
    }

    private fun bindView() {
        with(binding) {
            val rootView = root
            addBottomView(rootView)
        }
    }

    private fun setUpListeners() {
        with(binding) {
            // The external listener is read at click time, so setting it after init still takes
            // effect.
            adapter.setOnOptionClickListener {
                onOptionClickListener?.invoke(it)
                hide()
            }
            ivClose.setOnClickListener { hide() }
        }
    }

    private fun setUpRecyclers() {
        with(binding) {
            rvOptions.layoutManager = LinearLayoutManager(context)
            rvOptions.adapter = adapter
        }
    }

    fun setOnOptionClickListener(listener: ((OptionUI) -> Unit)?) {
        onOptionClickListener = listener
    }

    fun setOptions(options: List<OptionUI>) {
        adapter.setOptions(options)
    }
}
