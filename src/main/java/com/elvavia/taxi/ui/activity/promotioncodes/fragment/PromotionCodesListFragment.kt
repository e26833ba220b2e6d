package com.elvavia.taxi.ui.activity.promotioncodes.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.elvavia.taxi.databinding.FragmentPromotionCodesListBinding
import com.elvavia.taxi.features.useraccount.model.PromotionCode
import com.elvavia.taxi.ui.activity.promotioncodes.PromotionCodesAdapter
import com.elvavia.taxi.util.PromotionCodePreferences

class PromotionCodesListFragment : PromotionCodesBaseFragment(false) {
    private var _binding: FragmentPromotionCodesListBinding? = null

    private val binding get() = _binding!!

    private val promotionCodes = mutableListOf<PromotionCode>()

    private val adapter: PromotionCodesAdapter by lazy {
        PromotionCodesAdapter(this::onPromotionCodeSelected, this::openDetail)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPromotionCodesListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.rvPromotionCodes.apply {
            layoutManager = LinearLayoutManager(this@PromotionCodesListFragment.context)
            adapter = this@PromotionCodesListFragment.adapter
        }

        adapter.setPromotionCodes(promotionCodes)

        PromotionCodePreferences.selectedPromotionCode?.let { selectPromotionCode(it) }
    }

    private fun onPromotionCodeSelected(promotionCode: PromotionCode) {
        showSelectPromotionCode(promotionCode)
    }

    fun selectPromotionCode(promotionCode: PromotionCode) {
        adapter.selectPromotionCode(promotionCode)
    }

    companion object {
        const val TAG = "PromotionCodesListFragment"
        fun newInstance(promotionCodes: List<PromotionCode>): PromotionCodesListFragment {
            return PromotionCodesListFragment().apply {
                this.promotionCodes.addAll(promotionCodes)
            }
        }
    }
}
