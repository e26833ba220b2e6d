package com.elvavia.taxi.ui.fragment

import android.content.Context
import android.util.AttributeSet
import com.google.android.gms.maps.MapView

/**
 * MapView used as the root of fragment_map.
 */
class CustomMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MapView(context, attrs, defStyleAttr)
