/*
 * Empty-state screen for when there are no promotion codes to list. It only inflates its layout
 * and holds the binding between onCreateView and onDestroyView. Passing false to the base class
 * makes it show the main toolbar. newInstance takes no arguments.
 */
package com.elvavia.taxi.ui.activity.promotioncodes.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elvavia.taxi.databinding.FragmentPromotionCodesEmptyListBinding

class PromotionCodesEmptyListFragment : PromotionCodesBaseFragment(false) {
    private var _binding: FragmentPromotionCodesEmptyListBinding? = null
    /**
     * Throws if read outside the view lifetime.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPromotionCodesEmptyListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        const val TAG = "PromotionCodesEmptyListFragment"
        fun newInstance(): PromotionCodesEmptyListFragment {
            return PromotionCodesEmptyListFragment()
        }
    }
}
