/*
 * Declares a single back-press hook that returns a Boolean result.
 */
package com.elvavia.taxi.ui.activity

interface OnBackPressedListener {
    fun onBackPressed() : Boolean
}
