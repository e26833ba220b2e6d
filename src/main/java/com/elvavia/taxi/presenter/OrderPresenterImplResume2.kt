/*
 * User-account success callback: it lets PromotionCodePreferences auto-select a newly added code
 * and shows the promotion entry only for a non-empty list. It re-estimates when the count changed,
 * for example from 2 codes to 3.
 */
package com.elvavia.taxi.presenter

import com.elvavia.taxi.features.useraccount.model.PromotionCode
import com.elvavia.taxi.util.PromotionCodePreferences

internal class OrderPresenterImplResume2(val old:List<PromotionCode>,val presenter: OrderPresenterImpl) : Function2<String, List<PromotionCode>, Unit> {
    override fun invoke(s: String, promotionCodes: List<PromotionCode>) {
        PromotionCodePreferences.selectAutoPromotionCodeIfNewAdded(old, promotionCodes)
        presenter.showPromotionCode(promotionCodes.isNotEmpty())

        if (old.size != promotionCodes.size) {
            presenter.estimate()
        }
    }
}
