/*
 * Placeholder that PriceSuggestView swaps for the suggested amount.
 */
@file:JvmName("PriceSuggestViewKt")

package com.elvavia.taxi.ui.customview

const val SUGGEST_TEXT_ADD_VALUE = ":added_value:"
