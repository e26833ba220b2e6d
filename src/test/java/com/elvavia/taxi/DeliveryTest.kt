/*
 * Drives the delivery flow twice through the order screen: once the receiver's address is picked
 * by search, and once from the favourites list. Each time the test fills in the receiver's name
 * and phone, chooses that the sender pays, and checks the order that is created. Two favourites
 * are saved first, inside the main screen block, and the test waits until both save callbacks have
 * run. Each round ends by going back from the car search, so the next round starts on the order
 * screen.
 */
package com.elvavia.taxi

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.elvavia.taxi.features.favourites.FavouriteAddressType
import com.elvavia.taxi.features.favourites.FavouriteAddressUI
import com.elvavia.taxi.features.favourites.interactor.DefaultFavouritesInteractor
import com.elvavia.taxi.model.StreetLocation
import com.elvavia.taxi.ui.activity.delivery.DeliveryActivity
import com.elvavia.taxi.ui.customview.AddressView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DeliveryTest : OrderScreenRun() {

    @Test
    fun deliveryOrdersAreCreatedWithTheirReceivers() {
        mainScreen("0502223501") {
            val favourites = DefaultFavouritesInteractor()
            var saved = 0
            for ((type, id, name) in listOf(Triple(FavouriteAddressType.HOME, "12-p1", "Central Railway Station"),
                    Triple(FavouriteAddressType.WORK, "12-p2", "Boryspil Airport")))
                favourites.save(FavouriteAddressUI(type, id, name, null, StreetLocation(50.44, 30.49)), { saved++ }, { throw it })
            // Saving is asynchronous: settle until both success callbacks have counted, or the
            // favourites list below may still be empty.
            while (saved < 2) host.settle()
        }
        // Each triple is the receiver, a nine-digit phone and how the address is chosen; both ways
        // must end at "Boryspil Airport", as asserted below.
        for ((receiver, phone, by) in listOf(Triple("Olena", "501234567", "search"), Triple("Taras", "671112233", "favourite"))) {
            pickDestination("Maidan")
            chooseProduct { it.type == "delivery" }
            val delivery = host.top() as DeliveryActivity
            delivery.tap(R.id.clSend)
            val address = delivery.findViewById<AddressView>(R.id.addressView)
            if (by == "search") address.search("Boryspil") else address.findViewById<RecyclerView>(R.id.rvFavourites).run {
                // Removing the first favourite leaves one row, as checked next, so tapping
                // position 0 picks the airport.
                holder(0).itemView.findViewById<View>(R.id.btnRemove).performClick() // the station goes
                host.settle()
                assertEquals(1, adapter!!.itemCount)
                tap(0)
            }
            val phoneField = delivery.findViewById<EditText>(R.id.etPhone)
            // Eight digits, e.g. "50123456" from "501234567", are one short of a full number, so
            // Next must stay disabled after confirming.
            phoneField.setText(phone.take(8))
            delivery.findViewById<EditText>(R.id.etName).setText(receiver)
            delivery.tap(R.id.llWhoPays)
            delivery.tap(R.id.llSenderPays)
            delivery.tap(R.id.bvConfirm)
            assertFalse(delivery.findViewById<View>(R.id.bvNext).enabled()) // 8 digits
            phoneField.setText(phone)
            delivery.tap(R.id.bvNext)
            val tariff = main.requireView().findViewById<View>(R.id.tariffView)
            assertTrue(tariff.findViewById<View>(R.id.clDeliveryHeader).isShown) // the delivery card, not the tariff list
            assertFalse(tariff.findViewById<View>(R.id.rvProducts).isShown)
            val order = createOrder("0502223501")
            assertEquals("kyiv-delivery", order["product"].asJsonObject["id"].asString)
            assertEquals(receiver, order["receiver"].asJsonObject["name"].asString)
            // The phone is sent with the +380 prefix before the nine typed digits, e.g.
            // "+380501234567".
            assertEquals("+380$phone", order["receiver"].asJsonObject["phone_number"].asString)
            assertEquals("Boryspil Airport", order["waypoints"].asJsonArray.last().asJsonObject["name"].asString)
            host.top().onBackPressed() // from the car search back to the order screen
            host.settle()
        }
    }
}
