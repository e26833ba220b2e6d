/*
 * Shows products as selectable cards in a RecyclerView, each with a price, a crossed-out old
 * price, demand and availability marks, and an icon that grows when selected. onBindViewHolder
 * fills each card from its Product and the adapter-wide isLoadingPrice flag, then checkStatus
 * adjusts visibility for products that have a status. Selection is kept in each Product's selected
 * flag, and selectedElement caches its index. A tap, or a call to selectItem, clears the old flag
 * and sets the new one before rows are redrawn. updatePrice copies fresh fare data into the
 * existing items by id.
 */
package com.elvavia.taxi.ui.adapter

import android.content.Context
import android.graphics.Paint
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.elvavia.taxi.App
import com.elvavia.taxi.R
import com.elvavia.taxi.api.data.LocaleDao
import com.elvavia.taxi.databinding.ItemProductBinding
import com.elvavia.taxi.extension.getAttrColor
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.showOrInvisible
import com.elvavia.taxi.extension.toPx
import com.elvavia.taxi.model.order.FareStatus
import com.elvavia.taxi.model.product.Product
import com.elvavia.taxi.util.CarClassHelper
import com.elvavia.taxi.util.DisplayUtils
import com.elvavia.taxi.util.PromotionCodePreferences
import com.elvavia.taxi.util.TaxiServicePreference

/**
 * onItemClick runs after a tap has moved the selection and refreshed the affected rows, with the
 * tapped product and its adapter position.
 */
class ProductAdapter(val onItemClick: (Product, Int) -> Unit) : BaseAdapter<Product, ProductAdapter.ProductVH>() {
    /**
     * Held only while attached, so a tap after detachment changes the selection without scrolling.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * -1 means no known selection; it is updated when a selected row is bound, on a tap and in
     * selectItem.
     */
    private var selectedElement = -1
    private var localeDao: LocaleDao = App.localeDao()
    // Spacing left around three product cards across the screen width
    private val widthMargin = (DisplayUtils.widthInPixels() - 3 * App.instance.resources.getDimensionPixelSize(R.dimen.product_card_width)) / 4 - 10.toPx()

    /**
     * Every assignment, even of an unchanged value, rebinds all rows; while true, each card shows
     * the progress bar pb instead of the price and hides the demand and discount marks.
     */
    var isLoadingPrice: Boolean = false
        set(value) {
            field = value
            notifyItemRangeChanged(0, list.size)
        }

    class ProductVH(val binding: ItemProductBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(viewGroup: ViewGroup, itemType: Int): ProductVH {
        val binding = ItemProductBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
        return ProductVH(binding)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun onBindViewHolder(vh: ProductVH, position: Int) {
        val product = list[position]
        // The demand mark applies only to a product that is selected and not marked as not
        // available.
        val isIncreasingDemand = product.isIncreasingDemand && !product.isNotAvailable && product.selected
        vh.binding.apply {
            // If both the fare and the discount are zero, tvPrice is not written, so a recycled
            // card keeps its earlier text.
            if (product.fareAmount > 0.0 || product.discount.toInt()>0) {
                tvPrice.text = product.fareAmount.toInt().toString()
            }
            // Crossed-out old price: either the undiscounted amount (no promo code) or fare plus discount
            if (TaxiServicePreference.showDiscount == true && product.amountWithoutDiscount > 0 && PromotionCodePreferences.currentPromotionCode() == null || product.discount.toInt()>0) {
                // Because && binds tighter than ||, the branch runs whenever the discount is
                // positive, whatever the preference says; for example, an undiscounted 450 with no
                // promo code shows 450, while a fare of 300 with a discount of 50 under a promo
                // code shows 350, each truncated by toInt.
                val price = if (product.amountWithoutDiscount.toInt() > 0 && PromotionCodePreferences.currentPromotionCode() == null) product.amountWithoutDiscount.toInt() else (product.fareAmount.toInt()+product.discount.toInt())
                val sprice = price.toString()
                tvDiscountPrice.text = sprice
                tvDiscountPrice.paintFlags = tvDiscountPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                tvDiscountPriceCenter.text = sprice
                tvDiscountPriceCenter.paintFlags = tvDiscountPriceCenter.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                // Only one discount frame is shown: the top one beside the demand mark, or the
                // centred one otherwise.
                flDiscount.showOrGone(!isLoadingPrice && isIncreasingDemand)
                flDiscountCenter.showOrGone(!isLoadingPrice && !isIncreasingDemand)
            } else {
                flDiscount.showOrGone(false)
                flDiscountCenter.showOrGone(false)
            }

            tvName.text = product.name
            ivProduct.setImageResource(CarClassHelper.getIcon(product.icon, product.selected))

            // NOT_RECOMMEND takes precedence, so a selected product that is not recommended still
            // gets that colour.
            val color = root.context.getAttrColor(if (product.status == FareStatus.NOT_RECOMMEND) R.attr.tariff_color_not_recommended else if (product.selected) R.attr.tariff_color_selected_tariff_price_text else R.attr.tariff_color_unselected_tariff_price_text)
            tvPrice.setTextColor(color)
            tvPriceChar.setTextColor(color)

            if (product.selected) {
                flRoot.setBackgroundResource(R.drawable.bkg_dark_blue_outline_corner_12)
                scaleView(ivProduct, 1.0f, 1.1f)
                // Only rows that are actually bound update this index, which is why the click
                // handler searches the list again.
                selectedElement = position
            } else {
                flRoot.setBackgroundResource(0)
                scaleView(ivProduct, 1.1f, 1.0f)
            }

            // The listener is replaced on every bind and captures this bind's product and
            // position.
            root.setOnClickListener {
                this@ProductAdapter.vibrate(vh.binding)
                // Read from the list, since a selected row that was never bound left the index behind.
                selectedElement = list.indexOfFirst { it.selected }
                if (selectedElement > -1) {
                    list[selectedElement].selected = false
                }
                // Tapping the already selected card clears and sets the same flag, so that row is
                // notified twice.
                list[position].selected = true

                if (selectedElement > -1) notifyItemChanged(selectedElement)
                notifyItemChanged(position)
                recyclerView?.smoothScrollToPosition(position)

                onItemClick.invoke(product, position)
            }

            ivInfo.showOrGone(product.selected)
            tvPrice.showOrGone(!isLoadingPrice)
            tvPriceChar.showOrGone(!isLoadingPrice)
            pb.showOrGone(isLoadingPrice)
            ivIncreasingDemand.showOrGone(isIncreasingDemand)
            // Loading takes precedence over the demand mark computed above.
            if (isLoadingPrice) ivIncreasingDemand.showOrGone(false)

            // checkStatus runs last so that its visibility choices override those made above.
            checkStatus(vh.binding, product)
        }
    }

    /**
     * Adjusts the availability label, price and marks for a product with a status, once prices are
     * not loading.
     */
    private fun checkStatus(binding: ItemProductBinding, product: Product) {
        binding.apply {
            // With no status the not-available label is hidden; otherwise, while prices load, the
            // visibility chosen in onBindViewHolder is left as is.
            if (product.status == null) tvNotAvailable.showOrGone(false)
            if (product.status != null && !isLoadingPrice) {
                tvNotAvailable.showOrGone(product.isUnavailable)
                tvPrice.showOrGone(!product.isUnavailable)
                tvPriceChar.showOrGone(!product.isUnavailable)
                if (product.isUnavailable) {
                    ivIncreasingDemand.showOrGone(false)
                    if (flDiscount.isVisible || flDiscountCenter.isVisible) {
                        // The top discount frame becomes invisible and keeps its space, while the
                        // centred one is removed from the layout.
                        flDiscount.showOrInvisible(false)
                        flDiscountCenter.showOrGone(false)
                    }
                }
            }
        }
    }

    private fun vibrate(binding: ItemProductBinding) {
        // On API 26 and later this plays a 20 ms one-shot at amplitude 10 on the 1 to 255 scale;
        // older versions use view haptic feedback, which is forced on and ignores the user's view
        // setting.
        val vibrator = binding.root.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(20, 10))
        } else {
            binding.flRoot.isHapticFeedbackEnabled = true
            binding.flRoot.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING)
        }
    }

    private fun scaleView(v: View, startScale: Float, endScale: Float) {
        // If the view already reports the end scale and keeps no animation, no animation is started.
        if ((endScale == v.scaleX) && (endScale == v.scaleY) && v.animation == null) return
        // Both axes scale around the view's centre, since the pivots are half of its own width and
        // height.
        ScaleAnimation(
            startScale, endScale,
            startScale, endScale,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            // This keeps the end scale after the animation finishes when it differs from the view's
            // own scale, so the selected icon stays enlarged.
            fillAfter = (endScale != v.scaleX) || (endScale != v.scaleY)
            duration = 500
            v.startAnimation(this)
        }
    }

    fun updatePrice(products: List<Product>) {
        // Items are matched by id; an item without a match keeps its old fare data, and products
        // with no matching item are ignored. Name, icon and selection are never touched.
        list.forEach { holder ->
            val product = products.firstOrNull { holder.id == it.id }
            if (product != null) {
                holder.fareId = product.fareId
                holder.fareAmount = product.fareAmount
                holder.isIncreasingDemand = product.isIncreasingDemand
                holder.isNotAvailable = product.isNotAvailable
                holder.amountWithoutDiscount = product.amountWithoutDiscount
                holder.status = product.status
                holder.fareValue = product.fareValue
                holder.minAmount = product.minAmount
                holder.maxAmount = product.maxAmount
                holder.discount = product.discount
            }
        }
        // All rows are rebound because any item may have changed.
        notifyItemRangeChanged(0, list.size)
    }

    /**
     * The index can lag behind the list when the selected row has not been bound since the change.
     */
    fun getSelectedElement() = selectedElement

    /**
     * The position must be a valid index, or the list access throws; all rows are rebound
     * afterwards so both the old and the new card redraw.
     */
    fun selectItem(position: Int) {
        if (selectedElement > -1) {
            list[selectedElement].selected = false
        }
        selectedElement = position
        list[selectedElement].selected = true
        notifyDataSetChanged()
    }
}
