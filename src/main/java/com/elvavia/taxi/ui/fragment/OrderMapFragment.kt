package com.elvavia.taxi.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.SupportMapFragment
import com.elvavia.taxi.ui.fragment.contract.ordermap.TouchableWrapper

/**
 * SupportMapFragment that reports touches and releases of the map, for MapStateListener.
 */
class OrderMapFragment : SupportMapFragment() {

    private var touchableWrapper: TouchableWrapper? = null

    /**
     * Kept here as well, because the listener may be set before the view exists.
     */
    private var touchListener: TouchableWrapper.OnTouchListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val mapView = super.onCreateView(inflater, container, savedInstanceState)
        val wrapper = TouchableWrapper(inflater.context)
        wrapper.addView(mapView)
        wrapper.onTouchListener = touchListener
        touchableWrapper = wrapper
        return wrapper
    }

    override fun onDestroyView() {
        super.onDestroyView()
        touchableWrapper = null
    }

    fun setTouchListener(listener: TouchableWrapper.OnTouchListener) {
        touchListener = listener
        touchableWrapper?.onTouchListener = listener
    }
}
