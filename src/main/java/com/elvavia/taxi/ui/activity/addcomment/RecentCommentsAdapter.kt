/*
 * Shows recent comment strings as tappable rows in a list. The adapter passes its click callback
 * to every view holder it creates, and each row reports the full, untruncated string back through
 * that callback.
 */
package com.elvavia.taxi.ui.activity.addcomment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elvavia.taxi.databinding.ItemRecentCommentsBinding
import com.elvavia.taxi.extension.setMargin
import com.elvavia.taxi.extension.toPx
import com.elvavia.taxi.ui.adapter.BaseSimpleAdapter
import com.elvavia.taxi.ui.adapter.BaseSimpleViewHolder

class RecentCommentsAdapter(private val onCommentClicked: (String) -> Unit) : BaseSimpleAdapter<String, RecentCommentsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemRecentCommentsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding, onCommentClicked)
    }

    class ViewHolder(val binding: ItemRecentCommentsBinding, private val onCommentClicked: (String) -> Unit) : BaseSimpleViewHolder<String>(binding.root) {


        override fun View.bind(item: String, position: Int, isFirst: Boolean, isLast: Boolean, isSingle: Boolean) {
            // Strings longer than 20 characters keep their first 20 characters plus one ellipsis
            // character. For example, a 25-character comment is shown as 21 characters.
            binding.tvComment.text = if (item.length > 20) {
                item.replaceRange(20, item.length, "\u2026")
            } else {
                item
            }

            // The last row gets 16 instead of 12 in the third margin argument, which leaves a
            // wider gap after the final item.
            binding.llRoot.setMargin(0, 0, if (isLast) 16.toPx() else 12.toPx(), 0)

            setOnClickListener { onCommentClicked(item) }
        }
    }
}
