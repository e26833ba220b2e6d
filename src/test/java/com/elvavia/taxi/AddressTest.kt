package com.elvavia.taxi

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvavia.taxi.ui.activity.MainOrderActivity
import org.junit.Test

class AddressTest : AppRun() {
    fun printTree(v: View, ind: String) {
        println(ind + v.javaClass.simpleName + " id=" + (if (v.id > 0) v.resources.getResourceEntryName(v.id) else "-") + " vis=" + v.visibility + " en=" + v.isEnabled + " " + v.width + "x" + v.height + ((v as? TextView)?.let { " '" + it.text + "' hint='" + it.hint + "'" } ?: ""))
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) printTree(v.getChildAt(i), "$ind  ")
    }
    fun <T : View> find(id: Int): T = host.top().window.decorView.findViewById<T>(id)
    fun dump(tag: String) { println("=== $tag " + host.top()); printTree(host.top().window.decorView, "") }

    fun openMain(phone: String): MainOrderActivity {
        returningUser(phone)
        host.setLocation(50.4501, 30.5234)
        launch()
        while (host.top() !is MainOrderActivity) host.settle()
        return host.top() as MainOrderActivity
    }

    fun clickRow(rv: RecyclerView, position: Int, vararg ids: Int) {
        val adapter = rv.adapter!!
        val holder = adapter.createViewHolder(rv, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        ids.map { holder.itemView.findViewById<View>(it) }.first { it.hasOnClickListeners() }.performClick()
        host.settle()
    }

    fun map(): com.google.android.gms.maps.GoogleMap {
        var map: com.google.android.gms.maps.GoogleMap? = null
        ((host.top() as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentById(R.id.map) as com.google.android.gms.maps.SupportMapFragment).getMapAsync { map = it }
        host.settle()
        return map!!
    }

    fun tap(id: Int) { val v = find<View>(id); (v.findViewById<View>(R.id.flButton) ?: v).performClick(); host.settle() }
    fun later(ms: Long) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms)); host.settle() }

    @Test
    fun explore() {
        val main = openMain("0501800001")
        main.findViewById<View>(R.id.llMyAddresses).performClick()
        host.settle()
        clickRow(find(R.id.rvFavouritesAddresses), 0, R.id.sl, R.id.tvAddFavourite)
        find<TextView>(R.id.searchRequest).text = "Khreshchatyk 5"
        host.settle()
        clickRow(find(R.id.search), 0, R.id.llAddress, R.id.swipeLayout)
        find<View>(R.id.tvSelectEntrance).performClick()
        host.settle()
        find<View>(R.id.btnConfirm).performClick()
        host.settle()
        dump("ENTRANCE2")
        tap(R.id.bvSaveChanges)
        dump("SAVED")
        clickRow(find(R.id.rvFavouritesAddresses), 1, R.id.sl, R.id.tvAddFavourite)
        find<View>(R.id.ivAction).performClick()
        host.settle()
        dump("MAP")
        map().moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(com.google.android.gms.maps.model.LatLng(50.4440, 30.5160)))
        host.settle()
        dump("MAP2")
        tap(R.id.bvReady)
        dump("ENTRANCE3")
        tap(R.id.tvSelectEntrance)
        tap(R.id.btnConfirm)
        tap(R.id.bvSaveChanges)
        dump("SAVED2")
    }

    @Test
    fun exploreLviv() {
        returningUser("0501800002")
        host.setLocation(49.8400, 24.0270)
        launch()
        while (host.top() !is MainOrderActivity) host.settle()
        tap(R.id.startAddressLayout)
        find<TextView>(R.id.searchRequest).text = "Khreshchatyk 5"
        host.settle()
        dump("SEARCHLVIV")
        clickRow(find(R.id.search), 0, R.id.llAddress, R.id.swipeLayout)
        later(100)
        dump("PICKUP")
        tap(R.id.startAddressLayout)
        tap(R.id.ivAction)
        dump("SOM")
        tap(R.id.fabLocation)
        dump("DIALOG")
    }
}
