/*
 * Collects an unknown address as a typed text, an optional comment and a map point, and submits it
 * through the interactor. The state is an immutable UnknownAddress that every setter replaces with
 * a copy. After a text or map change, the bound view is told whether sending is allowed, based on
 * the address's own isValid check. Views receive updates only between bind and unbind. unbind also
 * unbinds the interactor, and callbacks from a send that is still pending then reach no view.
 */
package com.elvavia.taxi.presenter

import com.google.android.gms.maps.model.LatLng
import com.elvavia.taxi.interactor.AddUnknownAddressInteractor
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.Location
import com.elvavia.taxi.model.StreetLocation
import com.elvavia.taxi.model.order.UnknownAddress

class AddUnknownAddressPresenter {

    private val interactor = AddUnknownAddressInteractor()

    private var view: View? = null

    private var address = UnknownAddress()

    fun bind(view: View) {
        this.view = view
    }

    fun unbind() {
        view = null
        interactor.unbind()
    }

    fun setMapAddress(address: Address?) {
        // A null address or a null location returns early, leaving the state unchanged and the
        // view not notified.
        val location = address?.location ?: return
        val lat = location.latitude
        val lng = location.longitude
        this.address = this.address.copy(location = Location(lat, lng))
        view?.enableSendButton(this.address.isValid())
        view?.updateMapPosition(this.address.location.toLatLng())
    }

    fun setAddress(address: String?) {
        // Null text is stored as an empty string, so missingAddress never holds null.
        this.address = this.address.copy(missingAddress = address.orEmpty())
        view?.enableSendButton(this.address.isValid())
    }

    fun setComment(comment: String?) {
        // Null or empty comments are stored as null, and unlike the other setters this one does
        // not re-check the send button.
        this.address = this.address.copy(
            comment = comment.takeUnless { it.isNullOrEmpty() }
        )
    }

    fun sendAddress() {
        view?.showLoading(true)
        // The address as it is at call time is sent. Loading is cleared on both outcomes, and an
        // error without a message shows an empty string.
        interactor.sendUnknownAddress(
            address,
            onSuccess = {
                view?.closeScreen()
                view?.showLoading(false)
            },
            onError = {
                view?.showError(it.message ?: "")
                view?.showLoading(false)
            }
        )
    }

    fun requestSelectOnMap() {
        // Only an address that already has a location is passed on, pairing the typed text with
        // the stored coordinates; otherwise the map screen receives null.
        view?.openSelectOnMap(
            address.takeIf { it.hasLocation() }?.let {
                Address(
                    it.missingAddress,
                    StreetLocation(
                        it.location.lat,
                        it.location.lng
                    )
                )
            }
        )
    }

    interface View {
        fun openSelectOnMap(address: Address?)
        fun updateMapPosition(position: LatLng)
        fun showLoading(show: Boolean)
        fun showError(message: String)
        fun enableSendButton(enable: Boolean)
        fun closeScreen()
    }
}
