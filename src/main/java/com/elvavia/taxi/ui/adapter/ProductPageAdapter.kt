/*
 * Pages a pager through a fixed list of products, one detail card each, showing name, localized
 * description, bonus text, price with an optional struck-through former price, and warnings for
 * not recommended or unavailable fares. instantiateItem fills a fresh binding through the show and
 * check helpers and keeps it in bindings under its position until destroyItem drops it.
 * updateProduct and updateProducts copy new values into the matching stored products by id and
 * redraw only pages whose binding is still held. A caller can register a one-shot height callback
 * with getItemHeight before pages are laid out.
 */
package com.elvavia.taxi.ui.adapter

import android.content.Context
import android.graphics.Paint
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter

import com.elvavia.taxi.App
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ItemProductDetailsBinding
import com.elvavia.taxi.extension.getAttrColor
import com.elvavia.taxi.extension.safePost
import com.elvavia.taxi.extension.setOnSingleClickListener
import com.elvavia.taxi.extension.isViewEnabled
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.showOrInvisible
import com.elvavia.taxi.model.order.FareStatus
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.model.product.Product
import com.elvavia.taxi.model.product.ProductBonus
import com.elvavia.taxi.util.CarClassHelper
import com.elvavia.taxi.util.PromotionCodePreferences
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref

class ProductPageAdapter(
    val context: Context,
    val products: List<Product>,
    val payment: PaymentWay? = UserSettingsPref.getPaymentWay(),
    private val onBackgroundClick: () -> Unit,
    private val onCreateOrderClicked: () -> Unit
) : PagerAdapter() {

    private val layoutInflater = LayoutInflater.from(context)
    private val localeDao = App.localeDao()
    /**
     * Live bindings by page position; updates use it to reach pages that are currently
     * instantiated, and positions with no entry are skipped.
     */
    var bindings = SparseArray<ItemProductDetailsBinding>()
    /**
     * Pending one-shot listener set by getItemHeight; null when nothing is waiting.
     */
    private var itemHeightObserver : ((Int) -> Unit)? = null

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val binding = ItemProductDetailsBinding.inflate(layoutInflater, container, false)
        val product = products[position]

        showName(binding, product)
        binding.ivProduct.setImageResource(CarClassHelper.getDetailIcon(product.icon))
        showDescription(binding, product)
        product.productBonus?.let { checkBonus(binding, it) }
        showPrice(binding, product)
        showProductNotRecommended(binding, product)
        showProductNotAvailable(binding, product)
        binding.llBackground.setOnClickListener { onBackgroundClick() }

        // Reports the measured height once to a single pending observer
        binding.llProductRoot.safePost {
            // The first posted run to execute while a listener is pending gets the height;
            // clearing it keeps later pages from reporting again until getItemHeight is called
            // anew.
            itemHeightObserver?.invoke(binding.llProductRoot.height)
            itemHeightObserver = null
        }

        // Stored before the view is returned so updates arriving for this position can redraw it.
        bindings.put(position, binding)
        container.addView(binding.root)
        // The root view itself is the page key, which isViewFromObject checks by identity.
        return binding.root
    }

    private fun showPrice(binding: ItemProductDetailsBinding, product: Product) {
        // The price text changes only when there is a fare or a positive discount; otherwise the
        // text already in the view stays.
        if (product.fareAmount > 0.0 || product.discount.toInt() > 0) {
            binding.tvPrice.text = "${product.fareAmount.toInt()}"
        }
        // && binds tighter than ||, so a positive discount alone is enough to show the old price,
        // even when the discount setting is off or a promotion code is active.
        val showDiscount = TaxiServicePreference.showDiscount
                && product.amountWithoutDiscount > 0.0
                && PromotionCodePreferences.currentPromotionCode() == null
                || product.discount.toInt() > 0

        if (showDiscount) {
            // Example: fareAmount 90.7, discount 10.4 and a promotion code active gives 90 + 10 =
            // 100 struck through; with no code and amountWithoutDiscount 120.0 it shows 120.
            val discount =
                if (product.amountWithoutDiscount.toInt() > 0 && PromotionCodePreferences.currentPromotionCode() == null)
                    product.amountWithoutDiscount.toInt()
                else
                    product.fareAmount.toInt() + product.discount.toInt()
            binding.tvDiscountPrice.text = "$discount"
            binding.tvDiscountPrice.paintFlags = binding.tvDiscountPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            binding.flDiscount.showOrInvisible(true)
        } else {
            binding.flDiscount.showOrInvisible(false)
        }
        // Without a status the card keeps its availability views as laid out and the order button
        // gets no click listener from here.
        if (product.status == null)
            return

        binding.tvNotAvailable.showOrInvisible(product.isUnavailable)
        binding.tvPrice.showOrInvisible(!product.isUnavailable)
        binding.tvPriceChar.showOrInvisible(!product.isUnavailable)
        binding.flCreateOrder.setOnSingleClickListener { onCreateOrderClicked() }

        if (product.status == FareStatus.AVAILABLE) {
            binding.tvPrice.setTextColor(
                context.getAttrColor(R.attr.tariff_color_selected_tariff_price_text)
            )
            binding.tvPriceChar.setTextColor(
                context.getAttrColor(R.attr.tariff_color_selected_tariff_price_text)
            )
            binding.flCreateOrder.isEnabled = true
            binding.flCreateOrder.alpha = 1f
        } else if (product.status == FareStatus.NOT_RECOMMEND) {
            binding.tvPrice.setTextColor(
                ContextCompat.getColor(binding.root.context, R.color.grayNotRecommended)
            )
            binding.tvPriceChar.setTextColor(
                ContextCompat.getColor(binding.root.context, R.color.grayNotRecommended)
            )
            binding.flCreateOrder.isEnabled = true
            binding.flCreateOrder.alpha = 1f
        } else if (product.isUnavailable && binding.flDiscount.visibility == View.VISIBLE) {
            binding.flDiscount.showOrInvisible(false)
            binding.flCreateOrder.isEnabled = false
            binding.flCreateOrder.alpha = 0.5f
        }
    }

    private fun checkBonus(binding: ItemProductDetailsBinding, productBonus: ProductBonus) {
        // Bonus values are truncated to whole numbers before formatting; with bonuses switched off
        // the line is cleared.
        if (TaxiServicePreference.getBonusEnabled()) {
            if (productBonus.hasBonus) {
                if (!TaxiServicePreference.showProductBonusValue) binding.tvBonusInfo.text =
                    context.getString(R.string.bonus_tariff_is_enable)
                else if (productBonus.isPercent) binding.tvBonusInfo.text =
                    String.format(
                        context.getString(R.string.bonus_tariff_percent_format),
                        productBonus.value.toInt()
                    )
                else binding.tvBonusInfo.text =
                    String.format(
                        context.getString(R.string.bonus_tariff_value_format),
                        productBonus.value.toInt()
                    )
            } else {
                binding.tvBonusInfo.text = context.getString(R.string.bonus_tariff_is_disable)
            }
        } else {
            binding.tvBonusInfo.text = ""
        }
    }

    private fun showDescription(binding: ItemProductDetailsBinding, product: Product) {
        // locDescription is a key into localeDao; when it is empty or has no translation, the
        // description view keeps its previous text.
        val description = product.locDescription
        if (!description.isNullOrEmpty()) {
            val translate = localeDao.get(description)
            if (translate != null) {
                binding.tvProductDescription.text = translate.value
            }
        }
    }

    private fun showName(binding: ItemProductDetailsBinding, product: Product) {
        val name = product.name
        binding.tvName.text = name
        // The same name also fills the title of the not-available block.
        binding.tvNotAvailableTitle.text =
            binding.root.context.getString(R.string.format_not_available_popup_title, name)
    }

    override fun getCount(): Int {
        return products.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Dropping the binding here keeps later updates from writing into a page that has left the
        // pager.
        container.removeView(obj as View)
        bindings.remove(position)
    }

    fun updateProduct(product: Product) {
        // Only the bonus is copied into the stored product; when the new bonus is null the stored
        // one becomes null but the page keeps its old bonus text.
        val index = products.indexOfFirst { it.id == product.id }
        if (index > -1) {
            products[index].productBonus = product.productBonus
            product.productBonus?.let { productBonus ->
                val binding = bindings[index]
                if (binding != null) {
                    checkBonus(binding, productBonus)
                }
            }
        }
    }

    fun updateProducts(list: List<Product>) {
        list.forEach { product ->
            val index = products.indexOfFirst { it.id == product.id }
            if (index > -1) {
                products[index].fareId = product.fareId
                products[index].status = product.status
                products[index].amountWithoutDiscount = product.amountWithoutDiscount
                products[index].fareAmount = product.fareAmount
                products[index].isNotAvailable = product.isNotAvailable
                // Views are redrawn from the incoming product, so fields not copied above, such as
                // discount, come from it rather than from the stored one.
                bindings[index]?.let { showPrice(it, product) }
                bindings[index]?.let { showProductNotRecommended(it, product) }
                bindings[index]?.let { showProductNotAvailable(it, product) }
            }
        }
        // With the default getItemPosition of PagerAdapter, existing pages are not recreated here;
        // visible cards change only through the direct redraws above.
        notifyDataSetChanged()
    }

    private fun showProductNotRecommended(
        binding: ItemProductDetailsBinding,
        product: Product
    ) {
        // Gone rather than invisible, so the card shrinks when the warning is absent.
        binding.llNotRecommended.showOrGone(product.status == FareStatus.NOT_RECOMMEND)
    }

    fun getItemHeight(onItemReady: (Int) -> Unit) {
        // Replaces any listener still waiting; it fires on the next posted page layout in
        // instantiateItem.
        itemHeightObserver = onItemReady
    }

    private fun showProductNotAvailable(
        binding: ItemProductDetailsBinding,
        product: Product
    ) {
        binding.llNotAvailable.showOrGone(product.status == FareStatus.UNAVAILABLE)
        // The order button's isViewEnabled follows the status alone, independent of the discount
        // check in showPrice.
        binding.flCreateOrder.isViewEnabled = product.status != FareStatus.UNAVAILABLE
    }
}
