/*
 * Shows addresses as rows in a RecyclerView, each row built from an Address paired with an
 * optional MapAddress. setItems zips the two input lists into pairs kept in the base adapter's
 * list, and onBindViewHolder reads a pair to fill one or two text lines, the left icon, the click
 * handlers and the last-row styling. The useMapAddress flag picks the text source. isEnableSwiping
 * picks which view takes the row tap. remove and enableLastItemBackgroundModifier change the
 * state, then notify the rows whose last-row styling depends on it.
 */
package com.elvavia.taxi.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.elvavia.taxi.R
import com.elvavia.taxi.extension.getAttrColor
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.toPx
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.address.ellipsize.LocalizedAddressEllipsize
import com.elvavia.taxi.features.address.mapaddressmultiline.DefaultMapAddressMultiline
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.ui.customview.customswipelayout.ClickableSwipeLayout
import com.elvavia.taxi.util.DisplayUtils

class SearchAddressAdapter(
    val onItemCLick: (Address) -> Unit,
    val onRemoveClick: (Address) -> Unit,
    private val isEnableSwiping: Boolean = false,
    private val lastItemBackgroundDrawableRes: Int? = null,
    private val lastItemBackgroundDrawableRedRes: Int? = null,
    private val lastNonClickablePaddingEndRes: Int? = null,
    private var enableLastItemBackgroundModifier: Boolean = true,
    private val leftItemDrawableRes: Int? = null,
    private val clickableMarginEndDp: Int = 0,
    private val useMapAddress: Boolean = false,
) : BaseAdapter<Pair<Address, MapAddress?>, SearchAddressAdapter.BindingHolder>() {

    private val textWidth = DisplayUtils.widthInPixels() - 50.toPx()
    private val mapTextWidth = textWidth - 24.toPx()

    val ellipsize = LocalizedAddressEllipsize()

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): BindingHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_address, parent, false)
        return BindingHolder(v)
    }

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        with(holder.view) {
            val pair = list[position]
            val item = pair.first
            val mapItem = pair.second

            val tvLine1 = findViewById<TextView>(R.id.tvLine1)
            val tvLine2 = findViewById<TextView>(R.id.tvLine2)
            val ivLeftIcon = findViewById<ImageView>(R.id.ivLeftIcon)
            val llAddress = findViewById<LinearLayout>(R.id.llAddress)
            val swipeLayout = findViewById<ClickableSwipeLayout>(R.id.swipeLayout)
            val btnRemove = findViewById<ImageButton>(R.id.btnRemove)
            val bottomDivider = findViewById<View>(R.id.bottomDivider)
            val rootLayout = findViewById<ConstraintLayout>(R.id.rootLayout)
            val nonClickablePaddingEnd = findViewById<View>(R.id.vNonClickableEndPadding)
            // With useMapAddress on, pair.second must not be null or the !! throws; setItems
            // stores null for any address with no map address at the same index.
            if (useMapAddress) {
                val mapAdapter = DefaultMapAddressMultiline(mapItem!!)
                val ellipsizedText = ellipsize.turn(mapAdapter.getMyLine(1), tvLine2.textSize, mapTextWidth)
                val shouldShowLine2 = ellipsizedText.isNotEmpty()
                tvLine1.text = mapAdapter.getMyLine(0)
                tvLine2.showOrGone(shouldShowLine2)
                tvLine2.text = ellipsizedText
                tvLine1.maxLines = if (shouldShowLine2) 1 else 2
            } else {
                val ellipsizedText = ellipsize.turn(item.getDisplayNameLine2(), tvLine2.textSize, textWidth)
                val shouldShowLine2 = ellipsizedText.isNotEmpty()
                tvLine1.text = item.getDisplayNameLine1()
                tvLine2.showOrGone(shouldShowLine2)
                tvLine2.text = ellipsizedText
                tvLine1.maxLines = if (shouldShowLine2) 1 else 2
            }
            ivLeftIcon.showOrGone(leftItemDrawableRes != null)
            leftItemDrawableRes?.let { ivLeftIcon.setImageResource(it) } ?: run {
                ivLeftIcon.setImageDrawable(null)
            }
            // Holders are reused across positions, so the swipe layout is reset on every bind
            // before its listeners are set again.
            swipeLayout.reset()
            // Only one view takes the tap: the swipe layout when swiping is on, else llAddress,
            // whose listener is cleared in the other case so a tap never fires twice.
            if (isEnableSwiping) {
                swipeLayout.setOnClickListener { onItemCLick(item) }
                llAddress.setOnClickListener(null)
                llAddress.isClickable = false
            } else {
                swipeLayout.setOnClickListener(null)
                swipeLayout.isClickable = false
                llAddress.setOnClickListener { onItemCLick(item) }
            }
            btnRemove.setOnClickListener { onRemoveClick(item) }
            // Only the final row hides its divider and, while the modifier flag is on, gets the
            // optional last-row drawables.
            val isLastItem = position == list.size - 1
            bottomDivider.showOrGone(!isLastItem)
            if (isLastItem && enableLastItemBackgroundModifier) {
                lastItemBackgroundDrawableRes?.let { llAddress.setBackgroundResource(it) }
                lastItemBackgroundDrawableRedRes?.let { rootLayout.setBackgroundResource(it) }
                lastNonClickablePaddingEndRes?.let { nonClickablePaddingEnd.setBackgroundResource(it) }
            } else {
                llAddress.setBackgroundColor(context.getAttrColor(R.attr.app_color_surface))
                rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorRedCancel))
                nonClickablePaddingEnd.setBackgroundColor(context.getAttrColor((R.attr.app_color_surface)))
            }
            nonClickablePaddingEnd.layoutParams.width = clickableMarginEndDp.toPx()
        }
    }

    /**
     * Matches by id and removes only the first match; an unknown id changes nothing.
     */
    fun remove(address: Address) {
        val index = list.indexOfFirst { it.first.id == address.id }
        if (index >= 0) {
            list.removeAt(index)
            notifyItemRemoved(index)
            // When the removed row was last, the new last row is rebound to pick up last-row
            // styling, e.g. removing index 2 of 3 leaves size 2 and rebinds index 1.
            if (index == list.size && list.isNotEmpty()) notifyItemChanged(list.lastIndex)
        }
    }

    fun getAddressAt(position: Int): Address? = list.getOrNull(position)?.first

    /**
     * Pairs by index: surplus map addresses are dropped and missing ones become null.
     */
    fun setItems(addresses: List<Address>, mapAddresses: List<MapAddress>) {
        val items = addresses.mapIndexed { index: Int, address: Address -> address to mapAddresses.getOrNull(index) }
        setItems(items)
    }

    fun enableLastItemBackgroundModifier(enable: Boolean) {
        // On an empty list this returns before storing the flag, so the new value is not kept.
        val lastIndex = list.indices.lastOrNull() ?: return
        enableLastItemBackgroundModifier = enable
        notifyItemChanged(lastIndex)
    }

    /**
     * Holds only the row root; child views are looked up again on each bind.
     */
    class BindingHolder(val view: View) : RecyclerView.ViewHolder(view)
}
