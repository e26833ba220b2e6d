/*
 * Pairs a tip with the order it belongs to, if any.
 */
package com.elvavia.taxi

import com.elvavia.taxi.model.Tip
import com.elvavia.taxi.model.order.Order

data class TipInfo(val tip: Tip, val order: Order? = null)
