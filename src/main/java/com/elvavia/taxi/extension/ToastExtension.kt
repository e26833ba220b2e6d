/*
 * Shows a toast from a string resource, by default the network error text at long duration.
 */
package com.elvavia.taxi.extension

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import com.elvavia.taxi.R

fun showDebugToast(
        context: Context, debugMessage: String,
        @StringRes releaseMessageRes: Int = R.string.network_error, @androidx.annotation.IntRange(0, 1) duration: Int = Toast.LENGTH_LONG
) {
    // duration is limited to 0 or 1, the values of Toast.LENGTH_SHORT and Toast.LENGTH_LONG.
    Toast.makeText(context, releaseMessageRes, duration).show()
}
