/*
 * Renders OptionUI rows in a RecyclerView and reports taps through one listener. It keeps its own
 * copy of the options, sorted by position.
 */
package com.elvavia.taxi.ui.customview.options

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvavia.taxi.databinding.ViewItemOptionBinding
import com.elvavia.taxi.extension.showOrGone

class OptionAdapter : RecyclerView.Adapter<OptionAdapter.ViewHolder>() {
    private val options = mutableListOf<OptionUI>()

    private var onOptionClickListener: ((OptionUI) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            binding = ViewItemOptionBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int = options.size

    /**
     * The divider shows on every row except the last; with 3 items, rows 0 and 1 get one and row 2
     * (itemCount - 1) does not.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val option = options[position]
        holder.bind(option, position != itemCount - 1) {
            onOptionClickListener?.invoke(option)
        }
    }

    /**
     * The input is copied and sorted, so later changes to the caller's list have no effect until
     * the next call, and an empty list clears the menu. The full notify rebinds every row, which
     * also drops the divider from the new last row.
     */
    fun setOptions(options: List<OptionUI>) {
        this.options.clear()
        this.options.addAll(options.sortedBy { it.position })
        notifyDataSetChanged()
    }

    fun setOnOptionClickListener(listener: ((OptionUI) -> Unit)?) {
        onOptionClickListener = listener
        notifyDataSetChanged()
    }

    class ViewHolder(val binding: ViewItemOptionBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(option: OptionUI, showDivider: Boolean, onClick: () -> Unit) {
            with(binding) {
                ivIcon.setImageResource(option.iconRes)
                tvText.setText(option.textRes)
                llRoot.setOnClickListener { onClick() }
                vDivider.showOrGone(showDivider)
            }
        }
    }
}
