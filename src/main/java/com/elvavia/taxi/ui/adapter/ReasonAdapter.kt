/*
 * Lists evaluation reasons as single-choice rows, highlighting the selected one with a light
 * background and a check icon. A click records the position, reports the reason through
 * onItemClick and rebinds the old and new rows. A comment set from outside replaces the label of
 * the selected row of type "other". setItems resets selection and comment before loading a new
 * list.
 */
package com.elvavia.taxi.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ItemReasonBinding
import com.elvavia.taxi.extension.rightDrawable
import com.elvavia.taxi.model.EvaluateReason
import com.elvavia.taxi.util.EvaluateReasonHelper

class ReasonAdapter(
    val onItemClick: (EvaluateReason) -> Unit
) : RecyclerView.Adapter<ReasonAdapter.VH>() {

    private val reasons = ArrayList<EvaluateReason>()

    /**
     * Index of the highlighted row, -1 when none is selected.
     */
    private var selectedPos: Int = -1

    var comment: String = ""
        set(value) {
            field = value
            // Full rebind because the comment may belong to whichever row is selected.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(
            ItemReasonBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun getItemCount(): Int {
        return reasons.size
    }

    override fun onBindViewHolder(vh: VH, position: Int) {
        val reason = reasons[position]

        val b = vh.binding
        b.tvName.text = EvaluateReasonHelper.getName(reason)

        if (selectedPos == position) {
            b.flContainer.setBackgroundColor(
                ContextCompat.getColor(vh.binding.root.context, R.color.colorBlueLightF4F7FA)
            )
            b.tvName.rightDrawable(R.drawable.ic_accept)
        } else {
            b.flContainer.setBackgroundColor(Color.WHITE)
            b.tvName.rightDrawable(0)
        }

        if (reason.type == "other") {
            // The label falls back to the reason name when the comment is empty or another row is
            // selected.
            if (comment.isNotEmpty() && selectedPos == position) {
                b.tvName.text = comment
            }
        }

        b.root.setOnClickListener {
            // position is captured at bind time; a prevPos of -1 means there is no old row to
            // clear.
            val prevPos = selectedPos
            selectedPos = position
            onItemClick(reason)
            if (prevPos > -1) notifyItemChanged(prevPos)
            notifyItemChanged(selectedPos)
        }
    }

    fun setItems(list: List<EvaluateReason>) {
        // Going through the setter triggers an extra full rebind before the new list is loaded.
        comment = ""
        val reasonsSort = list.sortedWith { _, p1 ->
            if (p1.type == "other")
                -1
            else
                1
        }
        // Reset so an old index does not highlight an unrelated reason in the new list.
        selectedPos = -1
        reasons.clear()
        reasons.addAll(reasonsSort)
        notifyDataSetChanged()
    }

    class VH(val binding: ItemReasonBinding) : RecyclerView.ViewHolder(binding.root)
}
