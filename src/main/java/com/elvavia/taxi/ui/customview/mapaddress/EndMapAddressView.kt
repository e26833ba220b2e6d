/*
 * The end-of-route address row, which forwards address and add-address taps to a Callback and
 * derives the badge, the add button and position from the total address count.
 */
package com.elvavia.taxi.ui.customview.mapaddress

import android.content.Context
import android.util.AttributeSet

class EndMapAddressView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : AbstractMapAddressView(context, attrs, defStyleAttr) {

  init {
    setOnAddressClickListener { callback?.onClickAddress(this) }
    setOnAddAddressClickListener { callback?.onClickAddAddress(this) }
  }

  var position: Int? = null

  var showAddAddress = false

  var hasAddressesCount = true
    private set

  fun updateAddressesInfo(addressesCount: Int, showAddAddress: Boolean) {
    // With 5 addresses, position becomes 4, hasAddressesCount becomes false, and the add button is
    // hidden regardless of showAddAddress.
    hasAddressesCount = addressesCount < 5
    position = addressesCount - 1
    this.showAddAddress = showAddAddress
    setAddressesCount(addressesCount)
    // The add button appears only for 2 to 4 addresses, and only when the caller allows it.
    showAddAddress((addressesCount in 2..4) && showAddAddress)
  }

  fun updateTimeAndDistance(time: String, distance: String) {
    // The line is shown only when both values are present; otherwise the row reverts to its
    // compact padding.
    if (time.isNotBlank() && distance.isNotBlank()) {
      setTimeAndDistance(time, distance)
    } else {
      clearTimeAndDistance()
    }
  }

  interface Callback {
    fun onClickAddress(view: EndMapAddressView)

    fun onClickAddAddress(view: EndMapAddressView)
  }

  var callback: Callback? = null
}
