package com.elvavia.taxi.ui.fragment

/**
 * Argument key for the card JSON that CardInfoFragment writes and reads.
 */
internal const val ARG_CARD = "arg_card"
