/*
 * Shows a list of products as swipeable pages inside a bottom panel and reports the user's choices
 * through a Callback. setProducts builds a ProductPageAdapter, attaches it to the pager and links
 * the dots indicator. Swipes and arrow taps both end in the page listener, which calls
 * selectProduct to update the arrows and report the product. Hiding, whether through the base
 * panel's hide listener or a tap on the container, is reported as onHide. setProducts must run
 * first, because updateProduct and updateProducts do nothing while the adapter is still null.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.viewpager.widget.ViewPager
import com.elvavia.taxi.databinding.ViewProductDetailBinding
import com.elvavia.taxi.extension.setBottomMargin
import com.elvavia.taxi.extension.showOrInvisible
import com.elvavia.taxi.extension.toPx
import com.elvavia.taxi.model.product.Product
import com.elvavia.taxi.ui.adapter.ProductPageAdapter

class ProductDetailView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseBottomView(context, attrs, defStyleAttr) {

    interface Callback {
        fun onProductSelected(view: ProductDetailView, product: Product, position: Int)
        fun onHide(view: ProductDetailView)
        fun onCreateOrderClicked(view: ProductDetailView)
    }

    private var products: List<Product> = emptyList()
    private val binding = ViewProductDetailBinding.inflate(LayoutInflater.from(context), this, false)
    private var adapter: ProductPageAdapter? = null

    private var callback: Callback? = null

    /**
     * Only the settled page selection matters here, so swipes and arrow-driven page changes go
     * through the same selectProduct path.
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
        override fun onPageScrollStateChanged(state: Int) = Unit
        override fun onPageSelected(position: Int) {
            selectProduct(position)
        }
    }

    init {
        bindView()
        setUpListeners()
    }

    private fun bindView() {
        addBottomView(binding.root)
        binding.vpProductDetails.setScrollDurationFactor(2.5)
    }

    private fun setUpListeners() {
        setOnHideListener(object : BaseBottomView.OnHideListener {
            override fun onHide() {
                callback?.onHide(this@ProductDetailView)
            }
        })
        // Each arrow moves the pager by one page; selectProduct hides the arrow that would lead
        // past either end.
        binding.ivLeftProduct.setOnClickListener {
            binding.vpProductDetails.currentItem = binding.vpProductDetails.currentItem - 1
        }
        binding.ivRightProduct.setOnClickListener {
            binding.vpProductDetails.currentItem = binding.vpProductDetails.currentItem + 1
        }
        binding.clProductDetails.setOnClickListener {
            callback?.onHide(this)
        }
        binding.vpProductDetails.addOnPageChangeListener(pageChangeListener)
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun setProducts(products: List<Product>) {
        this.products = products
        // A new adapter is built on every call. The trailing lambda hides the panel before
        // reporting order creation to the callback.
        adapter = ProductPageAdapter(context, products, null, ::hide) {
            hide()
            callback?.onCreateOrderClicked(this)
        }
        binding.vpProductDetails.adapter = adapter
        binding.dotsIndicator.setViewPager(binding.vpProductDetails)
        // The indicator's bottom margin follows the page content: it is the reported item height
        // plus 8 passed through toPx.
        adapter?.getItemHeight {
            binding.dotsIndicator.setBottomMargin(it + 8.toPx())
        }
    }

    fun setPosition(position: Int) {
        binding.vpProductDetails.currentItem = position
    }

    /**
     * With three products, position 0 shows only the right arrow, position 2 shows only the left
     * arrow and position 1 shows both. The position must index into products, or the lookup
     * throws.
     */
    private fun selectProduct(position: Int) {
        binding.ivRightProduct.showOrInvisible(
                show = position < products.lastIndex
        )
        binding.ivLeftProduct.showOrInvisible(
                show = position > 0
        )
        callback?.onProductSelected(
                view = this,
                product = products[position],
                position = position
        )
    }

    fun updateProduct(product: Product) {
        adapter?.updateProduct(product)
    }

    fun updateProducts(products: List<Product>) {
        adapter?.updateProducts(products)
    }

    /**
     * The open state is the inverse of the base panel's isHidden flag.
     */
    fun isOpen(): Boolean = !isHidden

}
