package com.elvavia.taxi.util

import android.content.res.Resources
import android.graphics.Rect
import android.view.Window

object DisplayUtils {

    fun widthInPixels(): Int = Resources.getSystem().displayMetrics.widthPixels

    fun heightInPixels(): Int = Resources.getSystem().displayMetrics.heightPixels

    /**
     * The top of the window's visible frame, which is the status bar height while the bar shows
     * and 0 while it is hidden.
     */
    fun statusBarHeight(window: Window): Int {
        val frame = Rect()
        window.decorView.getWindowVisibleDisplayFrame(frame)
        return frame.top
    }
}
