/*
 * Drives the screen that adds a new favourite address or edits an existing one, including its
 * entrance and label. The caller configures it through setType, setEditable and setAddress before
 * bindView, because bindView reads that state to fill the view and resolve the address. The
 * address is resolved through the address interactor into a MapAddress whose details are copied
 * into the favourite, and saveChanges persists that favourite. Every callback reaches the view
 * through a nullable reference, so results that arrive after unbindView update no screen.
 */
package com.elvavia.taxi.presenter.favourites

import android.content.Intent
import com.elvavia.taxi.R
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.address.interactor.AddressInteractor
import com.elvavia.taxi.features.address.interactor.DefaultAddressInteractor
import com.elvavia.taxi.features.favourites.FavouriteAddress
import com.elvavia.taxi.features.favourites.FavouriteAddressType
import com.elvavia.taxi.features.favourites.FavouriteAddressUI
import com.elvavia.taxi.features.favourites.ParcelableFavouriteAddress
import com.elvavia.taxi.features.favourites.interactor.CachedFavouritesInteractor
import com.elvavia.taxi.features.favourites.interactor.FavouritesInteractor
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.presenter.BindPresenter
import com.elvavia.taxi.ui.activity.favourites.AddFavouriteType

class FavouritesAddEntrancePresenter : BindPresenter<FavouritesAddEntrancePresenter.View> {

    private val addressInteractor: AddressInteractor = DefaultAddressInteractor()
    private val favouritesInteractor: FavouritesInteractor = CachedFavouritesInteractor()

    private var view: View? = null

    /**
     * Set to true only by setEditable. It decides whether the favourite or the plain address is
     * resolved, which save button text is shown, and it is passed on as isUpdate after saving.
     */
    private var isEdit: Boolean = false
    private var addType: AddFavouriteType = AddFavouriteType.FAVOURITE
    /**
     * This is the object that gets saved. The setters fill its fields, and each successful address
     * mapping overwrites its address with the mapped details.
     */
    private var favourite: FavouriteAddressUI = FavouriteAddressUI()
    private var address: Address? = null
    private var mapAddress: MapAddress? = null

    /**
     * The order matters: setType must run before showLabel reads addType, and initAddress depends
     * on isEdit and address having been set already.
     */
    override fun bindView(view: View) {
        this.view = view
        view.setType(addType)
        initAddress()
        view.showLabel(addType == AddFavouriteType.FAVOURITE)
        view.setLabel(favourite.label)
    }

    private fun initAddress() {
        if (isEdit) {
            view?.setSaveButtonName(R.string.save_changes)
            view?.setEntrance(favourite.entrance ?: "")
            // In edit mode the favourite itself is resolved. After selectAddress it already
            // carries the new addressId and point from setAddress, so the newly chosen place is
            // what gets mapped.
            addressInteractor.mapFavourites(listOf(favourite), { mapAddresses ->
                mapAddress = mapAddresses.first()
                favourite.address = mapAddress!!.details
                view?.setAddress(mapAddress!!)
            }, {
                view?.showNetworkError()
            })
        } else {
            if (address != null) {
                view?.setSaveButtonName(R.string.save)
                view?.setEntrance("")
                // In new mode with no address set, nothing is mapped and neither the button name
                // nor the entrance is set.
                addressInteractor.mapAddresses(listOf(address!!), { mapAddresses ->
                    mapAddress = mapAddresses.first()
                    favourite.address = mapAddress!!.details
                    view?.setAddress(mapAddress!!)
                }, {
                    view?.showNetworkError()
                })
            }
        }
    }

    override fun unbindView() {
        view = null
        addressInteractor.unbind()
        favouritesInteractor.unbind()
    }

    fun setAddress(address: Address?) {
        if (address == null) return
        this.address = address
        // A missing addressId is stored as an empty string rather than null.
        this.favourite.addressId = address.addressId ?: ""
        this.favourite.point = address.location
        if (!isEdit) isEdit = false
    }

    fun setEditable(editable: FavouriteAddress?) {
        if (editable == null) return
        // This replaces the whole favourite, so fields set earlier through setType or setAddress
        // are lost unless this is called first.
        this.favourite = FavouriteAddressUI(editable)
        isEdit = true
    }

    fun setType(type: AddFavouriteType) {
        addType = type
        favourite.addressType = addType.favouriteType
    }

    fun openAddressScreen() {
        // A map address is passed only when editing, and it stays null until the first mapping has
        // succeeded.
        view?.openAddressScreen(addType, if (isEdit) mapAddress else null)
    }

    fun selectAddress(address: Address?) {
        // Outside edit mode a selected address is ignored here.
        if (address != null && isEdit) {
            setAddress(address)
            initAddress()
        }
    }

    fun setEntrance(entrance: String, number: Int) {
        // For example, ("Entrance", 3) gives "Entrance 3", while ("Entrance", 0) gives just
        // "Entrance".
        val entranceStr = entrance + if (number != 0) " $number" else ""
        favourite.entrance = entranceStr
        view?.setEntrance(entranceStr)
    }

    fun setLabel(label: String?) {
        // A blank label is stored as null, but the view still receives the raw text.
        favourite.label = if (label.isNullOrBlank()) null else label
        view?.setLabel(label)
    }

    fun saveChanges() {
        view?.showSaveChangesLoading(true)
        favouritesInteractor.save(favourite, {
            // The saved result goes back in an Intent under the "favourite" key, wrapped as a
            // ParcelableFavouriteAddress.
            val data = Intent().putExtra("favourite", ParcelableFavouriteAddress(it))
            view?.showSaveChangesLoading(false)
            view?.openSavedAddressesScreen(data, favourite.addressType, isEdit)
        }, {
            view?.showSaveChangesLoading(false)
            view?.showNetworkError()
        })
    }

    interface View {

        fun showNetworkError()

        fun setType(type: AddFavouriteType)
        fun setAddress(mapAddress: MapAddress)
        fun setEntrance(entrance: String)
        fun setLabel(label: String?)

        fun openAddressScreen(type: AddFavouriteType, mapAddress: MapAddress?)
        fun showLabel(show: Boolean)
        fun showSaveChangesLoading(show: Boolean)
        fun openSavedAddressesScreen(data: Intent, type: FavouriteAddressType, isUpdate: Boolean)
        fun setSaveButtonName(nameRes: Int)
    }

}
