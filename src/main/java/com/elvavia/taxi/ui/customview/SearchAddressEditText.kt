/*
 * Address input that, once the text ends in a comma, adds a space and then a colored house hint,
 * and keeps the cursor in front of that hint. onTextChanged rebuilds the text through getHintText,
 * which strips any old hint and adds it back only when the cleaned text ends in ", ". It records
 * in hintSet and lastTextWithHintLength whether the hint is shown and at what length.
 * onSelectionChanged reads the same state to pull the cursor back before the hint, and
 * getTextWithoutHint and observeTextWithoutHint give callers the text with the hint cut off.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.EditText
import com.jakewharton.rxbinding2.widget.RxTextView
import com.elvavia.taxi.App
import com.elvavia.taxi.R
import com.elvavia.taxi.extension.safePost
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class SearchAddressEditText : EditText {

    /**
     * True while the text on screen carries the hint; only onTextChanged sets or clears it.
     */
    private var hintSet: Boolean = false

    private val hint = App.instance.getString(R.string.house)

    private val hintSpan = ForegroundColorSpan(Color.parseColor("#8394A8"))

    /**
     * Text length recorded when the hint was added or the text last settled; -1 means nothing is
     * recorded. A later length that differs from it shows the user edited the hinted text.
     */
    private var lastTextWithHintLength: Int = -1

    /**
     * The last string processed; a repeat returns early, so the setText calls below do not process
     * the same text twice.
     */
    private var lastText: String = ""

    /**
     * selection is where the cursor goes: just before the hint when hasHint, otherwise the end of
     * the text.
     */
    data class HintText(val text: CharSequence?, val selection: Int = text?.length ?: 0, val hasHint: Boolean = false)

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        val hintSelection = getHintText(text.toString()).selection
        // Keep the cursor in front of the house hint
        if ((selStart > hintSelection || selEnd > hintSelection) && hintSet) {
            setSelection(length())
            // The posted call puts the cursor back in front of the hint after the current
            // selection change returns.
            safePost {
                setSelection(hintSelection)
            }
        }
    }

    @Synchronized
    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        val s = text?.toString() ?: ""
        if (s == lastText) return
        lastText = s
        val hintText = getHintText(s)
        val fixedText = hintText.text
        val selection = hintText.selection
        // Example: "Main St," ends in a comma and becomes "Main St, ". That setText enters this
        // method again, getHintText returns "Main St, " plus the hint with selection 9, and the
        // third branch shows it.
        if (s.lastIndex != -1 && s.lastIndex == s.lastIndexOf(",")) {
            // Append a space after a trailing comma
            val newText = "$s "
            setText(newText)
            setSelection(newText.length)
        } else if (lastTextWithHintLength != -1 && lastTextWithHintLength != s.length && !hintText.hasHint && hintSet) {
            // The text was edited while the hint was shown: drop the hint
            lastTextWithHintLength = -1
            // For example, typing "1" gives "Main St, 1" plus the hint; getHintText finds no
            // trailing ", ", so the hint is removed and the cursor stays where it was.
            val newText = s.replace(hint, "")
            val curPos = selectionStart
            setText(newText)
            setSelection(curPos)
        } else if (s.trim() != fixedText?.trim() && hintText.hasHint) {
            // Show the hint and paint it with the hint color
            lastTextWithHintLength = fixedText?.length ?: 0
            setText(fixedText)
            setSelection(selection)
            hintSet = true
            // The span covers only the hint characters at the end of the new text.
            getText()?.setSpan(hintSpan, (fixedText?.length ?: 0) - hint.length, fixedText?.length ?: 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        } else {
            if (!hintText.hasHint) {
                hintSet = false
                getText()?.removeSpan(hintSpan)
            }
            lastTextWithHintLength = s.length
        }
    }


    fun getTextWithoutHint(): CharSequence {
        var fixedText: CharSequence = text?.toString() ?: ""
        if (hintSet) {
            val hintText = getHintText(fixedText)
            fixedText = if (hintText.hasHint) {
                // Cuts at the hint's start and trims, so "Main St, " plus the hint gives "Main
                // St,".
                fixedText.substring(0, hintText.selection).trim()
            } else {
                getText()
            }
        }
        return fixedText
    }

    fun observeTextWithoutHint(debounceMillis: Long = 300L, onNext: (CharSequence) -> Unit): Disposable {
        // Each debounced change is delivered on the main thread as hint-free text; the caller must
        // dispose the returned Disposable.
        return RxTextView.textChanges(this).debounce(debounceMillis, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            onNext.invoke(getTextWithoutHint())
        }
    }

    private fun getHintText(s: CharSequence?): HintText {
        // Null or text under two characters comes back unchanged.
        return if (s != null && s.lastIndex >= 1) {
            val clearText = if (s.contains(hint)) {
                s.toString().replace(hint, "")
            } else {
                s.toString()
            }
            // The hint is only added right after a trailing ", "
            if (clearText.lastIndex == -1 || clearText.lastIndex != clearText.lastIndexOf(", ") + 1) {
                HintText(clearText)
            } else {
                HintText("$clearText$hint", clearText.length, true)
            }
        } else {
            HintText(s ?: "")
        }
    }

    /**
     * Any exception from the superclass call, such as for an index past the end of the text, is
     * discarded.
     */
    override fun setSelection(index: Int) {
        kotlin.runCatching {
            super.setSelection(index)
        }
    }

}
