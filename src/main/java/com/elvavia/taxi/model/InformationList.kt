package com.elvavia.taxi.model

import androidx.annotation.DrawableRes

/**
 * One row of an information list: a title, an optional subtitle and an icon. isRed draws the
 * title in red.
 */
class InformationList(
    val title: String,
    val text: String?,
    @DrawableRes val drawableResource: Int,
    val isRed: Boolean = false
) {
    constructor(title: String, @DrawableRes drawableResource: Int, isRed: Boolean) :
            this(title, null, drawableResource, isRed)
}
