/*
 * The start-of-route address row, which forwards only address taps to its Callback.
 */
package com.elvavia.taxi.ui.customview.mapaddress

import android.content.Context
import android.util.AttributeSet

class StartMapAddressView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : AbstractMapAddressView(context, attrs, defStyleAttr) {

  init {
    setOnAddressClickListener { callback?.onClickAddress(this) }
  }

  interface Callback {
    fun onClickAddress(view: StartMapAddressView)
  }

  var callback: Callback? = null
}
