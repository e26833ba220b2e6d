/*
 * Default width of the price range and the plus/minus increment used by ChangePriceView.
 */
@file:JvmName("ChangePriceViewKt")

package com.elvavia.taxi.ui.customview

const val MAX_PRICE_VALUE = 500

internal const val step = 5
