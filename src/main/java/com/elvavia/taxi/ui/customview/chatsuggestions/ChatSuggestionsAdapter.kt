/*
 * Binds each chat suggestion string to a row whose text view reports taps through the constructor
 * callback. It also tracks which item view currently shows which text. Every bind passes the text
 * and the row's root view to a callback that rebuilds the views map, so getViewBySuggestion can
 * later find a visible row by its text.
 */
package com.elvavia.taxi.ui.customview.chatsuggestions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elvavia.taxi.databinding.ItemChatSuggestionBinding
import com.elvavia.taxi.ui.adapter.BaseSimpleAdapter
import com.elvavia.taxi.ui.adapter.BaseSimpleViewHolder

class ChatSuggestionsAdapter(
    private val onSuggestionClick: (TextView) -> Unit
) : BaseSimpleAdapter<String, ChatSuggestionsAdapter.ViewHolder>() {

    /**
     * Maps suggestion text to the item view last bound with it. A view keeps only the entry of
     * its latest text, and equal texts share one entry.
     */
    private val views: MutableMap<String, View> = mutableMapOf()

    /**
     * The provideView callback resets alpha only when a view is rebound with different text. For
     * example, a row dimmed for "Hi" and recycled for "Bye" returns to 1f, its "Hi" entry is
     * dropped through the map's values view, and "Bye" then maps to it. Rebinding the same row
     * with "Hi" keeps the dim.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            binding = ItemChatSuggestionBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            onSuggestionClick = onSuggestionClick,
            provideView = { (suggestion, view) ->
                val previous = views.entries.firstOrNull { it.value === view }?.key
                if (previous != suggestion) view.alpha = 1f
                views.values.removeAll { it === view }
                views[suggestion] = view
            }
        )
    }

    /**
     * Null when no row is currently bound with that text.
     */
    fun getViewBySuggestion(suggestion: String) = views[suggestion]

    class ViewHolder(
        val binding: ItemChatSuggestionBinding,
        private val onSuggestionClick: (TextView) -> Unit,
        private val provideView: (Pair<String, View>) -> Unit
    ) : BaseSimpleViewHolder<String>(binding.root) {

        override fun View.bind(
            item: String,
            position: Int,
            isFirst: Boolean,
            isLast: Boolean,
            isSingle: Boolean
        ) {
            binding.tvSuggestion.text = item
            binding.tvSuggestion.setOnClickListener {
                onSuggestionClick(binding.tvSuggestion)
            }
            provideView(item to itemView)
        }
    }
}
