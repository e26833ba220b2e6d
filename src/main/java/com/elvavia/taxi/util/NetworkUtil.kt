/*
 * Queries ConnectivityManager's active network to report whether a connection is up and to rank
 * its speed. Wi-Fi counts as FAST, cellular links are graded by their radio subtype, and no active
 * network gives UNKNOWN. Both members query the system service on every call and keep no state.
 */
package com.elvavia.taxi.util

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import com.elvavia.taxi.App

object NetworkUtil {
    @JvmStatic
    val isConnection: Boolean
        get() {
            val manager = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkinfo = manager.activeNetworkInfo
            // No active network yields false rather than null.
            return networkinfo?.isConnected ?: false
        }

    @JvmStatic
    fun getSpeedType(): Speed {
        val manager = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkinfo = manager.activeNetworkInfo ?: return Speed.UNKNOWN
        if(networkinfo.type == ConnectivityManager.TYPE_WIFI) return Speed.FAST
        // Only non-Wi-Fi networks reach here, so the subtype decides: for example, EDGE gives
        // SLOW, EVDO_A gives MODERATE, LTE gives FAST, and any unlisted subtype gives UNKNOWN.
        return when (networkinfo.subtype) {
            TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_IDEN,
            TelephonyManager.NETWORK_TYPE_GPRS -> {
                Speed.SLOW
            }
            TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A -> {
                Speed.MODERATE
            }
            TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_UMTS,
            TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_EVDO_B,
            TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_LTE,
            TelephonyManager.NETWORK_TYPE_IWLAN -> {
                Speed.FAST
            }
            TelephonyManager.NETWORK_TYPE_UNKNOWN -> {
                Speed.UNKNOWN
            }
            else -> Speed.UNKNOWN
        }
    }

    /**
     * Each label is a plain constructor parameter, not a property, so it cannot be read from a
     * constant.
     */
    enum class Speed(type: String) {
        SLOW("slow"),
        MODERATE("moderate"),
        FAST("fast"),
        UNKNOWN("")
    }
}
