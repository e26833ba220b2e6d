/*
 * Wraps a RecyclerView in a scrolling picker that uses TextPickerAdapter and
 * TextPickerLayoutManager. Tapping an item view smooth-scrolls the list to that item. The layout
 * manager reports the position it scrolls to, and that position is mapped to an adapter item and
 * passed to the item listener. Scroll-state changes are forwarded as a Boolean to a separate
 * listener.
 */
package com.elvavia.taxi.ui.customview.textpicker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ViewTextPickerBinding
import com.elvavia.taxi.ui.customview.textpicker.internal.TextPickerAdapter
import com.elvavia.taxi.ui.customview.textpicker.internal.TextPickerItem
import com.elvavia.taxi.ui.customview.textpicker.internal.TextPickerLayoutManager

class TextPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var onItemSelectedListener: ((TextPickerItem) -> Unit)? = null

    private val adapter = TextPickerAdapter<TextPickerItem>()

    private val layoutManager = TextPickerLayoutManager(context)

    private var onScrollStateChangeListener: ((Boolean) -> Unit)? = null

    private val binding: ViewTextPickerBinding = ViewTextPickerBinding.inflate(
        LayoutInflater.from(context),
        this,
        false
    )

    init {
        bindView()
        setUpListeners()
    }

    private fun bindView() {
        addView(binding.root)
        binding.rvTextPicker.adapter = adapter
        binding.rvTextPicker.layoutManager = layoutManager
        // Sets the container height in code from a dimension resource, replacing the height given
        // in the layout.
        binding.flTextPickerContainer.layoutParams.height = resources.getDimensionPixelSize(R.dimen.text_picker_height)
    }

    private fun setUpListeners() {
        adapter.setOnViewSelectedListener {
            // Only starts the scroll; the selection is reported later, through the layout manager
            // callback.
            binding.rvTextPicker.smoothScrollToPosition(
                binding.rvTextPicker.getChildLayoutPosition(it)
            )
        }
        layoutManager.setScrollToPositionListener {
            // If the adapter has no item at the reported position, no selection is reported.
            val textPickerItem = adapter.getItemAt(it)
                ?: return@setScrollToPositionListener
            onItemSelectedListener?.invoke(textPickerItem)
        }
        // The listener is read each time the callback fires, so a listener set after init still
        // receives updates.
        layoutManager.setOnScrollStateChangeListener { onScrollStateChangeListener?.invoke(it) }
    }

    fun setItems(items: List<TextPickerItem>) {
        adapter.setItems(items)
    }

    fun setOnItemSelectedListener(listener: ((TextPickerItem) -> Unit)?) {
        this.onItemSelectedListener = listener
    }

    fun setOnScrollStateChangeListener(listener: ((Boolean) -> Unit)?) {
        onScrollStateChangeListener = listener
    }

    fun resetScrollState() {
        // Jumps to the first item without animation; EntrancePickerView also sets its own state
        // right after calling this.
        binding.rvTextPicker.scrollToPosition(0)
    }
}
