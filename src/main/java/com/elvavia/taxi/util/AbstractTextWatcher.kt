package com.elvavia.taxi.util

import android.text.TextWatcher

/**
 * Empty before/on-change callbacks, so subclasses implement only afterTextChanged.
 */
abstract class AbstractTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
