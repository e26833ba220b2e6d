/*
 * Declares one callback, openChangeCity, with no arguments or result.
 */
package com.elvavia.taxi.ui.activity

interface OnOpenChangeCityListener {
    fun openChangeCity()
}
