/*
 * Base for the promotion-code screens. It takes the hosting activity as
 * PromotionCodesActivityCallback on attach and sets the host toolbar to detail or main mode once
 * the view exists. It passes detail and selection requests up to the host. The callback is held
 * only between onAttach and onDetach, so calls outside that window do nothing.
 */
package com.elvavia.taxi.ui.activity.promotioncodes.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.elvavia.taxi.features.useraccount.model.PromotionCode
import com.elvavia.taxi.ui.activity.promotioncodes.PromotionCodesActivityCallback

abstract class PromotionCodesBaseFragment(private val isDetail: Boolean = false) : Fragment() {
    private var callback: PromotionCodesActivityCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time if the host activity does not implement the callback.
        callback = (context as? PromotionCodesActivityCallback)
            ?: throw IllegalStateException("parent activity must implement callback")
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isDetail) {
            callback?.showDetailToolbar()
        } else {
            callback?.showMainToolbar()
        }
    }

    protected fun openDetail(promotionCode: PromotionCode, isSelected: Boolean) {
        callback?.openDetail(promotionCode, isSelected)
    }

    protected fun showSelectPromotionCode(promotionCode: PromotionCode) {
        callback?.showSelectPromotionCode(promotionCode)
    }
}
