/*
 * A shared address row that shows address text, an optional count badge, an add button and a
 * time-and-distance line, all from one inflated binding. Subclasses expose only the parts they
 * need, through the protected listener and display setters. The address field is public state:
 * updateAddress replaces it together with the text, while updateAddressText changes only the text.
 */
package com.elvavia.taxi.ui.customview.mapaddress

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ViewMapAddressBinding
import com.elvavia.taxi.extension.setHtmlText
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.toPx
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.model.Address

abstract class AbstractMapAddressView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  /**
   * The layout is inflated without attaching it, and the init block below adds it as this view's
   * child.
   */
  private val binding: ViewMapAddressBinding =
    ViewMapAddressBinding.inflate(LayoutInflater.from(context), this, false)

  /**
   * This block runs after the binding initializer because of declaration order, so binding.root
   * already exists here.
   */
  init {
    bindView()
  }

  private fun bindView() {
    addView(binding.root)
  }

  var address: Address? = null

  fun updateAddress(address: Address?, mapAddress: MapAddress?, showCity: Boolean) {
    this.address = address
    // With showCity, null parts become empty strings, so a null city gives ", <map>". Without
    // showCity, the text can be null.
    binding.tvAddress.text =
      if (showCity) "${address?.cityName.orEmpty()}, ${mapAddress?.map.orEmpty()}" else mapAddress?.map
  }

  fun updateAddressText(addressText: CharSequence?) {
    binding.tvAddress.text = addressText
  }

  fun hasAddress() = address != null

  protected fun setOnAddressesCountClickListener(listener: (() -> Unit)?) {
    binding.flAddressesCountContainer.setOnClickListener { listener?.invoke() }
  }

  protected fun setOnAddressClickListener(listener: (() -> Unit)?) {
    binding.llAddressContainer.setOnClickListener { listener?.invoke() }
  }

  protected fun setOnAddAddressClickListener(listener: (() -> Unit)?) {
    binding.ivAddAddress.setOnClickListener { listener?.invoke() }
  }

  protected fun setAddressesCount(count: Int) {
    // The badge is shown only above two addresses, and it counts the addresses after the first, so
    // 3 displays "2".
    binding.flAddressesCountContainer.showOrGone(count > 2)
    binding.tvAddressesCount.text = (count - 1).toString()
  }

  protected fun showAddAddress(show: Boolean) {
    binding.ivAddAddress.showOrGone(show)
  }

  protected fun setTimeAndDistance(time: String, distance: String) {
    // The vertical padding shrinks from 7 to 4 so the extra time-and-distance line fits.
    // clearTimeAndDistance restores 7.
    binding.llAddressContainer.setPadding(12.toPx(), 4.toPx(), 12.toPx(), 4.toPx())
    binding.vTimeAndDistanceDivider.showOrGone(true)
    binding.tvTimeAndDistance.showOrGone(true)
    binding.tvTimeAndDistance.setHtmlText(R.string.time_and_distance_format, time, distance)
  }

  protected fun clearTimeAndDistance() {
    binding.llAddressContainer.setPadding(12.toPx(), 7.toPx(), 12.toPx(), 7.toPx())
    binding.vTimeAndDistanceDivider.showOrGone(false)
    binding.tvTimeAndDistance.showOrGone(false)
  }
}
