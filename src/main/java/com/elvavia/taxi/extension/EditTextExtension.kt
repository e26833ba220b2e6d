/*
 * EditText and TextView extensions that add a clear icon which empties the field, route IME Done
 * or Next actions to callbacks, move the cursor to the end, and report when typing starts and
 * stops. The clear button keeps a screen x position, measured on first use, that its touch
 * listener reads on every release. The typing listener shares an isTyping flag between the
 * doOnNext and subscribe stages so each reported start is paired with one reported stop.
 */
package com.elvavia.taxi.extension

import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.jakewharton.rxbinding2.widget.RxTextView
import com.elvavia.taxi.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

fun EditText.setupClearButtonWithAction() {
    // Left edge of the field on screen; -1 means not yet measured, and it is filled once on the
    // first ACTION_UP.
    var startX = -1
    this.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable?) {
            val clearIcon = if (editable != null && editable.isNotEmpty()) R.drawable.ic_clear_black_16dp else 0
            setCompoundDrawablesWithIntrinsicBounds(0, 0, clearIcon, 0)
        }
    })

    this.setOnTouchListener { _, event ->
        if (event.action == MotionEvent.ACTION_UP) {
            if (startX == -1) {
                val location = IntArray(2)
                this.getLocationOnScreen(location)
                startX = location[0]
            }
            // A release counts as hitting the clear icon when it lands within the last 36.toPx()
            // pixels before the right edge; returning true consumes the event.
            if (event.rawX >= (startX + width - 36.toPx())) {
                this.setText("")
                true
            } else false

        } else false
    }
}

fun EditText.addDoneClickListener(onDoneClick: () -> Unit) = with(this) {
    // setOnEditorActionListener replaces any earlier listener, so this and addNextClickListener
    // cannot both be active on one field.
    setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onDoneClick()
            true
        } else false
    }
}

fun EditText.addNextClickListener(onNextClick: () -> Unit) = with(this) {
    setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            onNextClick()
            true
        } else false
    }
}

fun TextView.rightDrawable(@DrawableRes res: Int) =
    setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0)

fun EditText.setTextWithSelection(text: CharSequence) {
    setText(text)
    setSelection(this.length())
}

fun EditText.setSelectionLastIndex() {
    try {
        setSelection(text?.length ?: 0)
    } catch (e: IndexOutOfBoundsException) {
        // selection index may be out of range; ignored
    }
}

/**
 * The caller owns the returned Disposable and must dispose it to stop listening; clearing the text
 * never reports a start but still restarts the wait that reports the stop.
 */
fun EditText.addOnTypingChangeListener(listener: (Boolean) -> Unit): Disposable {
    var isTyping = false

    return RxTextView.textChanges(this)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(AndroidSchedulers.mainThread())
        .skip(1)
        .doOnNext {
            if (!isTyping && it.isNotEmpty()) {
                listener(true)
                isTyping = true
            }
        }
        .debounce(3, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
        .subscribe(
            {
                if (isTyping) {
                    listener(false)
                    isTyping = false
                }
            },
            {}
        )
}
