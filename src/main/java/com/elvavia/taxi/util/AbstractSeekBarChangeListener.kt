/*
 * Fills in both tracking callbacks as no-ops, so subclasses only need onProgressChanged.
 */
package com.elvavia.taxi.util

import android.widget.SeekBar

abstract class AbstractSeekBarChangeListener : SeekBar.OnSeekBarChangeListener {
    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
