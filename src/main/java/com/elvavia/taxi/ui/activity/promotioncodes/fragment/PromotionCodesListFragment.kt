/*
 * Lists promotion codes in a RecyclerView and marks the saved selection. newInstance stores the
 * list in the arguments, and promotionCodes reads it back lazily. onViewCreated attaches the
 * adapter, fills it, then applies PromotionCodePreferences.selectedPromotionCode. The adapter's
 * select and detail taps go through the base class to the host activity.
 */
package com.elvavia.taxi.ui.activity.promotioncodes.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.elvavia.taxi.databinding.FragmentPromotionCodesListBinding
import com.elvavia.taxi.features.useraccount.model.PromotionCode
import com.elvavia.taxi.ui.activity.promotioncodes.PromotionCodesAdapter
import com.elvavia.taxi.util.PromotionCodePreferences

class PromotionCodesListFragment : PromotionCodesBaseFragment(false) {
    private var _binding: FragmentPromotionCodesListBinding? = null

    private val binding get() = _binding!!

    /**
     * The bundle returns a plain Serializable, so the cast does not check element types.
     */
    @Suppress("UNCHECKED_CAST")
    private val promotionCodes by lazy { requireArguments().getSerializable(EXTRA_PROMOTION_CODES) as List<PromotionCode> }

    /**
     * Held by the fragment rather than the view, so the same adapter is reattached when the view
     * is recreated.
     */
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

        // The list is set first, then the saved selection, if any, is applied.
        adapter.setPromotionCodes(promotionCodes)

        PromotionCodePreferences.selectedPromotionCode?.let { selectPromotionCode(it) }
    }

    private fun onPromotionCodeSelected(promotionCode: PromotionCode) {
        showSelectPromotionCode(promotionCode)
    }

    /**
     * Public so the host can change the highlighted code. It only updates the adapter and does not
     * call back to the host, unlike a tap routed through onPromotionCodeSelected.
     */
    fun selectPromotionCode(promotionCode: PromotionCode) {
        adapter.selectPromotionCode(promotionCode)
    }

    companion object {
        const val TAG = "PromotionCodesListFragment"
        private const val EXTRA_PROMOTION_CODES = "extra_promotion_codes"
        fun newInstance(promotionCodes: List<PromotionCode>): PromotionCodesListFragment {
            return PromotionCodesListFragment().apply {
                // Copied into an ArrayList so the arguments hold a Serializable list type.
                arguments = bundleOf(EXTRA_PROMOTION_CODES to ArrayList(promotionCodes))
            }
        }
    }
}
