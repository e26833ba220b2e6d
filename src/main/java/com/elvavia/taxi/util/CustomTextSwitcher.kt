package com.elvavia.taxi.util

import android.content.Context
import android.util.AttributeSet
import android.widget.TextSwitcher
import android.widget.TextView
import com.elvavia.taxi.extension.safePost

class CustomTextSwitcher : TextSwitcher {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var currentText: CharSequence? = null

    /**
     * Text equal to the last value set is ignored, so the switch animation does not replay.
     */
    public override fun setText(text: CharSequence?) {
        if (currentText != text) {
            // Null or empty previous text is replaced directly without animation, since nothing
            // visible is being switched away from.
            if (currentText?.isEmpty() != false) {
                super.setCurrentText(text)
            } else {
                // When the line count changes, the outgoing view is cleared after switching. The
                // views are read when the switch runs, after any switch posted before it.
                safePost {
                    val nextTextView = getNextView() as TextView
                    val currentTextView = getCurrentView() as TextView
                    if (nextTextView.lineCount == currentTextView.lineCount) {
                        nextTextView.text = text
                        showNext()
                    } else {
                        nextTextView.text = text
                        showNext()
                        currentTextView.text = ""
                    }
                }
            }

            // Recorded before the posted switch runs, so a second call comparing against it sees
            // the newest text.
            currentText = text
        }
    }
}
