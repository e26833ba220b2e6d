/*
 * Lets the promotion code fragments drive the host Activity's toolbar, open a code's detail and
 * request selecting a code.
 */
package com.elvavia.taxi.ui.activity.promotioncodes

import com.elvavia.taxi.features.useraccount.model.PromotionCode

interface PromotionCodesActivityCallback {

    fun showMainToolbar()

    fun showDetailToolbar()

    fun openDetail(promotionCode: PromotionCode, isSelected: Boolean)

    fun showSelectPromotionCode(promotionCode: PromotionCode)
}
