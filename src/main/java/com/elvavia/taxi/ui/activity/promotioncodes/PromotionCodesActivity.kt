/*
 * Hosts the promotion codes screen as both the presenter's View and the fragments' callback.
 * Presenter results become fragment swaps in flFragmentContainer, toolbar changes, the select view
 * and the loading bar, while user actions from fragments and the select view go back to the
 * presenter. The presenter is bound in onCreate and unbound in onDestroy. Adding a card starts a
 * screen for a result under a fixed request code, and only an OK result is reported to the
 * presenter.
 */
package com.elvavia.taxi.ui.activity.promotioncodes

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ActivityPromotionCodesBinding
import com.elvavia.taxi.extension.safePost
import com.elvavia.taxi.extension.showDebugToast
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.features.useraccount.model.PromotionCode
import com.elvavia.taxi.presenter.PromotionCodesPresenter
import com.elvavia.taxi.ui.activity.BaseActivity
import com.elvavia.taxi.ui.activity.FragmentContainerActivity
import com.elvavia.taxi.ui.activity.promotioncodes.fragment.PromotionCodesDetailFragment
import com.elvavia.taxi.ui.activity.promotioncodes.fragment.PromotionCodesEmptyListFragment
import com.elvavia.taxi.ui.activity.promotioncodes.fragment.PromotionCodesListFragment
import com.elvavia.taxi.ui.activity.promotioncodes.view.SelectPromotionCodeItem
import androidx.fragment.app.Fragment

class PromotionCodesActivity : BaseActivity(), PromotionCodesPresenter.View, PromotionCodesActivityCallback {

    /**
     * Created lazily so layoutInflater is first read inside onCreate, once the Activity has its
     * window and context.
     */
    private val binding by lazy {
        ActivityPromotionCodesBinding.inflate(layoutInflater)
    }

    private val presenter = PromotionCodesPresenter()

    companion object {

        // Links the add-card screen launched in openAddCard to the result handled in
        // onActivityResult; both places must use this same value.
        private const val REQUEST_CODE_PAYMENT = 5569

        fun newIntent(packageContext: Context) =
            Intent(packageContext, PromotionCodesActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Paired with presenter.unbind() in onDestroy; the two calls bracket the time this
        // Activity is handed to the presenter as its View.
        presenter.bind(this)

        binding.toolbarView.apply {
            setOnNavigationBackIconClickListener {
                onBackPressed()
            }
        }

        binding.selectPromotionCodeView.apply {
            // Item choices from the select view go straight to the presenter through a method
            // reference.
            setOnItemSelectedListener(presenter::selectPromotionCode)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        presenter.unbind()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Only RESULT_OK from the add-card screen reaches the presenter; cancelled or other
            // results are dropped.
            REQUEST_CODE_PAYMENT -> {
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onCardAdded()
                }
            }
        }
    }

    override fun showMainToolbar() {
        changeToolbar(R.string.promotion_codes, R.drawable.ic_close_black)
    }

    override fun showDetailToolbar() {
        changeToolbar(R.string.your_promotion_code, R.drawable.ic_arrow_left_black)
    }

    private fun changeToolbar(
        @StringRes titleRes: Int,
        @DrawableRes iconRes: Int
    ) {
        binding.toolbarView.apply {
            setTitle(titleRes)
            setNavigationBackResource(iconRes)
        }
    }

    /**
     * Detail is the only screen pushed on the back stack, so the toolbar back icon (onBackPressed)
     * returns to the list, while the list and empty screens replace each other with no history.
     */
    override fun openDetail(promotionCode: PromotionCode, isSelected: Boolean) {
        navigate(
            fragment = PromotionCodesDetailFragment.newInstance(promotionCode),
            tag = "PromotionCodesDetailFragment",
            addToBackStack = true
        )
    }

    /**
     * Fragments call this through PromotionCodesActivityCallback, and the request is passed on to
     * the presenter rather than handled here.
     */
    override fun showSelectPromotionCode(promotionCode: PromotionCode) {
        presenter.showSelectPromotionCode(promotionCode)
    }

    override fun showLoading(show: Boolean) {
        binding.progressBar.showOrGone(show)
    }

    override fun showEmptyLayout() {
        navigate(
            fragment = PromotionCodesEmptyListFragment.newInstance(),
            tag = "PromotionCodesEmptyListFragment",
            addToBackStack = false
        )
    }

    override fun showPromotionCodes(promotionCodes: List<PromotionCode>) {
        navigate(
            fragment = PromotionCodesListFragment.newInstance(promotionCodes),
            tag = "PromotionCodesListFragment",
            addToBackStack = false
        )
    }

    override fun showSelectPromotionCode(items: List<SelectPromotionCodeItem>) {
        binding.selectPromotionCodeView.apply {
            setItems(items)
            // show() runs through the safePost extension after setItems has received the new
            // items.
            safePost {
                show()
            }
        }
    }

    override fun selectPromotionCode(promotionCode: PromotionCode) {
        // The tag must match the one used in showPromotionCodes; when the list fragment is not in
        // place, for example after showEmptyLayout, the safe cast gives null and the call is
        // skipped.
        val listFragment =
            supportFragmentManager.findFragmentByTag("PromotionCodesListFragment") as? PromotionCodesListFragment
        listFragment?.selectPromotionCode(promotionCode)
    }

    override fun openAddCard(url: String, paymentMethodId: String) {
        startActivityForResult(
            FragmentContainerActivity.newAddCardFragment(
                this,
                url,
                paymentMethodId,
                false
            ),
            REQUEST_CODE_PAYMENT
        )
    }

    /**
     * Replaces whatever is in flFragmentContainer; the tag serves both as the back-stack entry
     * name and as the key for findFragmentByTag.
     */
    private fun navigate(fragment: Fragment, tag: String, addToBackStack: Boolean = false) {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.flFragmentContainer, fragment, tag)
            .apply {
                if (addToBackStack) {
                    addToBackStack(tag)
                }
            }
            .commit()
    }

    override fun showError(message: String) {
        showDebugToast(this, message)
    }
}
