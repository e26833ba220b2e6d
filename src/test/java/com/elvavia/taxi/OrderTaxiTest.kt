package com.elvavia.taxi

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.elvavia.taxi.ui.activity.MainOrderActivity
import com.elvavia.taxi.ui.customview.AddressView
import com.elvavia.taxi.ui.customview.TariffView
import com.elvavia.taxi.ui.fragment.CreateOrderFragment
import com.elvavia.taxi.ui.fragment.CustomMapFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class OrderTaxiTest : AppRun() {

    private fun pass(ms: Long = 1000) {
        println("CLOCK ${System.currentTimeMillis()} ${android.os.SystemClock.uptimeMillis()}")
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))
        host.settle()
    }

    private fun dump(g: android.view.ViewGroup) {
        for (i in 0 until g.childCount) { val v = g.getChildAt(i)
            val name = if (v.id > 0) v.resources.getResourceEntryName(v.id) else "-"
            println("SIB ${v.javaClass.simpleName} $name vis=${v.visibility} ${v.width}x${v.height}") }
    }

    private fun forceLayout(v: View) {
        v.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        v.layout(0, 0, 320, v.measuredHeight)
    }

    @Test
    fun explore() {
        returningUser("0502223301")
        host.setLocation(50.4465, 30.5226)
        launch()
        while (host.top() !is MainOrderActivity) host.settle()
        val fragment = (host.top() as MainOrderActivity).supportFragmentManager.findFragmentById(R.id.container_main) as CreateOrderFragment
        var map: GoogleMap? = null
        (fragment.childFragmentManager.findFragmentById(R.id.map) as CustomMapFragment).getMapAsync { map = it }
        pass()
        map!!.moveCamera(CameraUpdateFactory.newLatLng(LatLng(50.452, 30.5158)))
        pass()
        println("AFTER MOVE\n" + host.describe())
        val tariff = fragment.requireView().findViewById<TariffView>(R.id.tariffView)
        println("tariff visible ${tariff.visibility} shown=${tariff.isShown}")
        tariff.findViewById<View>(R.id.flCreateOrder).performClick()
        pass()
        println("TOAST " + ShadowToast.getTextOfLatestToast())
        println("AFTER ORDER NO DEST\n" + host.describe())
        val address = fragment.requireView().findViewById<AddressView>(R.id.addressView)
        address.findViewById<View>(R.id.endAddressLayout).performClick()
        pass()
        address.findViewById<EditText>(R.id.searchRequest).setText("Central")
        pass()
        println("SEARCH\n" + host.describe())
        val rv = address.findViewById<RecyclerView>(R.id.search)
        println("rv count ${rv.adapter?.itemCount} children ${rv.childCount} shown ${rv.isShown} h ${rv.height}")
        var v: View? = rv
        while (v != null) {
            val name = if (v.id > 0) v.resources.getResourceEntryName(v.id) else "-"
            println("CHAIN ${v.javaClass.simpleName} $name vis=${v.visibility} ${v.width}x${v.height} req=${v.isLayoutRequested} laid=${v.isLaidOut} att=${v.isAttachedToWindow}")
            v = v.parent as? View
        }
        dump(rv.parent as android.view.ViewGroup)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        pass()
        println("DEST\n" + host.describe())
        val products = tariff.findViewById<RecyclerView>(R.id.rvProducts)
        println("products count ${products.adapter?.itemCount} children ${products.childCount}")
        dump(products.parent as android.view.ViewGroup)
        products.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        pass()
        tariff.findViewById<View>(R.id.flCreateOrder).performClick()
        pass()
        println("ENTRANCE\n" + host.describe())
        fragment.requireView().findViewById<View>(R.id.viewEntrance).findViewById<View>(R.id.btnConfirm).performClick()
        pass()
        println("AFTER CONFIRM\n" + host.describe())
        println("ORDERS " + backend.orderIds("+380502223301"))
    }
}
