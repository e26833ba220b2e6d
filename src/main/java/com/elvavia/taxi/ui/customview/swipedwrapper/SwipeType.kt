/*
 * The four swipe directions, each flagged by whether it runs horizontally.
 */
package com.elvavia.taxi.ui.customview.swipedwrapper

enum class SwipeType (val isHorizontal:Boolean) {
    LEFT_TO_RIGHT(true),
    RIGHT_TO_LEFT(true),
    TOP_TO_BOTTOM(false),
    BOTTOM_TO_TOP(false)

}
