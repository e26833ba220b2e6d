/*
 * Shows a list of chat suggestions and forwards a tapped suggestion's text to the listener. It
 * then ignores further taps on that text and dims its row for five seconds. Taps arrive through
 * the adapter's callback with the tapped TextView, and the row to dim is looked up by its text in
 * the adapter. The re-enable timers live in disposables until onDestroy clears them.
 */
package com.elvavia.taxi.ui.customview.chatsuggestions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import com.elvavia.taxi.databinding.ViewChatSuggestionsBinding
import com.elvavia.taxi.ui.customview.LifecycleView

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class ChatSuggestionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LifecycleView(context, attrs, defStyleAttr) {

    private val adapter = ChatSuggestionsAdapter {
        onSuggestionClicked(it)
    }

    private var onSuggestionClickListener: ((String) -> Unit)? = null

    private val disposables = CompositeDisposable()

    /**
     * Texts that are blocked from reaching the listener; each entry is removed by its own timer.
     */
    private val disabledSuggestions = mutableSetOf<String>()

    private val binding = ViewChatSuggestionsBinding.inflate(
        LayoutInflater.from(context),
        this,
        false
    )

    private fun bindView() {
        addView(binding.root)
    }

    private fun onSuggestionClicked(textView: TextView) {
        val suggestion = textView.text?.toString().orEmpty()
        if (disabledSuggestions.contains(suggestion)){
            return
        }
        onSuggestionClickListener?.invoke(suggestion)
        // Dim the suggestion and block repeated clicks for a few seconds
        disabledSuggestions.add(suggestion)
        // If the row is off screen the lookup is null, and only the text block applies.
        adapter.getViewBySuggestion(suggestion)?.alpha = 0.5f
        disposables.add(
            Single.timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        disabledSuggestions.remove(suggestion)
                        // The row is looked up again when the timer fires, because it may have
                        // been recycled to other text in the meantime; in that case the adapter
                        // has already reset its alpha.
                        adapter.getViewBySuggestion(suggestion)?.alpha = 1f
                    },
                    {}
                )
        )
    }

    init {
        bindView()
        bindLifecycle()
        setUpRecyclers()
    }

    private fun setUpRecyclers() {
        binding.rvSuggestions.adapter = adapter
    }

    fun setOnSuggestionClickListener(listener: ((String) -> Unit)?) {
        onSuggestionClickListener = listener
    }

    fun setSuggestions(suggestions: List<String>) {
        adapter.setItems(suggestions)
    }

    override fun onDestroy() {
        // Disposes the pending timers, so any texts still blocked at that moment are never
        // re-enabled.
        disposables.clear()
    }
}
