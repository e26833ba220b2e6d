/*
 * Shows a no-internet banner while no suitable network is available and reports visibility changes
 * to a listener. A NetworkCallback, registered through requestNetwork for an internet-capable,
 * unrestricted Wi-Fi or cellular network, writes the shared isInternetAvailable flag.
 * invalidateVisibility applies the flag 500 ms later by showing or hiding
 * NoInternetConnectionView. Because callbacks report only changes, the constructor sets the flag
 * itself when NetworkUtil reports no connection at start. onDestroy cancels pending handlers and
 * unregisters the callback.
 */
package com.elvavia.taxi.ui.customview.nointernetconnection

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.elvavia.taxi.extension.safePostDelayed
import com.elvavia.taxi.ui.customview.LifecycleView
import com.elvavia.taxi.util.DestroyableHandlerSet
import com.elvavia.taxi.util.NetworkUtil
import com.elvavia.taxi.util.RunnableMethod

class LifecycleNoInternetConnectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LifecycleView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Shared by every instance; null until the first network callback or an offline start, and null leaves the
         * banner as it is.
         */
        var isInternetAvailable: Boolean? = null
    }

    /**
     * Holds the delayed alpha restore from hideView and is cleared in onDestroy.
     */
    private val handlers = DestroyableHandlerSet()
    private val noInternetConnectionView = NoInternetConnectionView(context, attrs, defStyleAttr)
    /**
     * Lazy, so the same object is used for requestNetwork and unregisterNetworkCallback.
     */
    private val networkCallback by lazy {
        object : ConnectivityManager.NetworkCallback() {
            /**
             * Each instance's callback writes the shared flag, so one instance's events change
             * what every other instance shows on its next invalidateVisibility.
             */
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                isInternetAvailable = true
                invalidateVisibility()
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                isInternetAvailable = false
                invalidateVisibility()
            }
        }
    }
    private var onVisibilityChangedListener: ((isVisible: Boolean) -> Unit)? = null

    init {
        bindView()
        bindLifecycle()
        setUpListeners()
        observeNetworkState()
    }

    /**
     * Runs before the callback is registered. When online, the banner is transparent for the first
     * second; when offline, it is shown through the shared flag.
     */
    private fun bindView() {
        addView(noInternetConnectionView)
        hideView()
        noInternetConnectionView.show(false)
        // No callback reports a network that is already missing, so an offline start sets the state here.
        if (!NetworkUtil.isConnection) {
            isInternetAvailable = false
            invalidateVisibility()
        }
    }

    private fun setUpListeners() {
        noInternetConnectionView.setOnSwipedListener { onVisibilityChangedListener?.invoke(false) }
    }

    /**
     * Added transport types match if any one of them matches, so Wi-Fi or cellular qualifies. A
     * SecurityException is swallowed, and the view then keeps only the start-up state.
     */
    private fun observeNetworkState() {
        with(ContextCompat.getSystemService(context, ConnectivityManager::class.java)!!) {
            val request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build()

            try {
                requestNetwork(request, networkCallback)
            } catch (e: SecurityException) {
            }
        }
    }

    private fun hideView() {
        if (NetworkUtil.isConnection) {
            noInternetConnectionView.alpha = 0f
            handlers.add(Runnable {
                noInternetConnectionView.alpha = 1f
            }, RunnableMethod.PostDelayed(1000L))
        }
    }

    /**
     * Unregistering a callback that was never registered throws; that error is ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        handlers.removeCallbacks()
        with(ContextCompat.getSystemService(context, ConnectivityManager::class.java)!!) {
            try {
                unregisterNetworkCallback(networkCallback)
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * Re-evaluates at once, but the listener is called only if the banner's visibility flips.
     */
    fun setOnVisibilityChangedListener(listener: ((isVisible: Boolean) -> Unit)?) {
        onVisibilityChangedListener = listener
        invalidateVisibility()
    }

    fun invalidateVisibility() {
        // The shared flag is read when the delayed block runs, not when it is posted, so several
        // quick changes within 500 ms end in the latest state. The banner is shown or hidden only
        // on a real change, and null changes nothing.
        safePostDelayed(500) {
            when (val isInternetAvailable = isInternetAvailable) {
                true -> {
                    if (noInternetConnectionView.isVisible()) {
                        noInternetConnectionView.show(false)
                        onVisibilityChangedListener?.invoke(false)
                    }
                }

                false -> {
                    if (!noInternetConnectionView.isVisible()) {
                        noInternetConnectionView.show(true)
                        onVisibilityChangedListener?.invoke(true)
                    }
                }

                null -> {}
            }
        }
    }
}
