package com.elvavia.taxi.ui.activity.delivery.fragment

import android.content.Context
import androidx.fragment.app.Fragment
import com.elvavia.taxi.ui.activity.delivery.DeliveryActivityCallback

/**
 * Base of the delivery screens. The host activity is reached through callback, and the toolbar
 * shows titleRes while the fragment is on screen.
 */
abstract class BaseDeliveryFragment : Fragment() {

    abstract val titleRes: Int

    protected var callback: DeliveryActivityCallback? = null
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that does not implement the callback fails immediately.
        callback = context as? DeliveryActivityCallback
            ?: throw IllegalStateException("parent must implement DeliveryActivityCallback")
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    /**
     * Set on resume rather than on creation, so going back restores the previous screen's title.
     */
    override fun onResume() {
        super.onResume()
        callback?.setToolbarTitle(titleRes)
    }
}
