/*
 * Shows or hides a Dialog from a single boolean.
 */
package com.elvavia.taxi.extension

import android.app.Dialog

fun Dialog.showOrHide(show: Boolean){
    if (show) this.show() else this.hide()
}
