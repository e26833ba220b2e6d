/*
 * Backs a screen for choosing an address to save as a favourite: on bind it asks the order
 * interactor for the user's saved and recent start and end addresses, converts each list to map
 * addresses through the address interactor, and hands both forms to the bound View. Results arrive
 * asynchronously through the OnListener callbacks; only the address-related ones do anything. The
 * screen's own actions (search, removal, selection, opening the entrance screen) go through the
 * same two interactors or the stored settings. setEditedAddress and setType must be called before
 * bindView, because bindView reads both to set the selected address and the title.
 */
package com.elvavia.taxi.presenter.favourites

import android.location.Location
import androidx.annotation.StringRes
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.address.interactor.AddressInteractor
import com.elvavia.taxi.features.address.interactor.DefaultAddressInteractor
import com.elvavia.taxi.interactor.OrderIteractorImpl
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.Cab
import com.elvavia.taxi.model.Ride
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.model.order.Fare
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.model.product.Product
import com.elvavia.taxi.presenter.BindPresenter
import com.elvavia.taxi.ui.activity.favourites.AddFavouriteType
import com.elvavia.taxi.util.UserSettingsPref

class FavouritesAddAddressPresenter : BindPresenter<FavouritesAddAddressPresenter.View>,
    OrderIteractorImpl.OnListener {
  /**
   * The presenter passes itself as the listener, so every result of orderInteractor comes back
   * through the override methods below.
   */
  private val orderInteractor = OrderIteractorImpl(this)
  private val addressInteractor: AddressInteractor = DefaultAddressInteractor()
  /**
   * Null while unbound; every callback uses a safe call, so responses that arrive after unbindView
   * are dropped.
   */
  private var view: View? = null
  private var editedAddress: MapAddress? = null
  /**
   * Kept equal to editedAddress != null; only setEditedAddress changes it.
   */
  private var isEdit = false
  private var addType = AddFavouriteType.FAVOURITE

  override fun bindView(view: View) {
    this.view = view
    // Its result arrives later in onMyAddressesLoad.
    orderInteractor.getMyAddresses()
    editedAddress?.let { view.setSelectedAddress(editedAddress!!) }
    view.setTitle(addType.addAddressTitleRes)
  }

  override fun unbindView() {
    view = null
    // Cancels pending interactor work so no callbacks fire against this presenter after unbinding.
    orderInteractor.unsubscribeAll()
    addressInteractor.unbind()
  }

  override fun networkError(e: Throwable) {
    view?.showNetworkError()
  }

  //order callbacks
  override fun onAddressSearchResponse(addresses: List<Address>) {
    view?.setAddresses(addresses)
  }

  override fun onMyAddressRemoved(address: Address) {
    view?.removeMyAddress(address)
  }

  /**
   * The three lists are mapped independently, so they can reach the view in any order, and each
   * failure shows its own network error, up to three per load.
   */
  override fun onMyAddressesLoad(my: List<Address>, startRecent: List<Address>, endRecent: List<Address>) {
    addressInteractor.mapAddresses(
        my,
        { addresses -> view?.setMyAddresses(my, addresses) },
        { view?.showNetworkError() }
    )
    addressInteractor.mapAddresses(
        startRecent,
        { addresses -> view?.setStartRecentAddresses(startRecent, addresses) },
        { view?.showNetworkError() }
    )
    addressInteractor.mapAddresses(
        endRecent,
        { addresses -> view?.setEndRecentAddresses(endRecent, addresses) },
        { view?.showNetworkError() }
    )
  }

  /**
   * The remaining listener callbacks are not used on this screen and are deliberately left empty.
   */
  override fun setOrderPrice(list: List<Product>?, expiredFare: Long, changePrice: Boolean) {}
  override fun startCreateOrder() {}
  override fun stopCreateOrder() {}
  override fun errorCreateOrder() {}
  override fun failedMyLocation() {}
  override fun differentCity() {}
  override fun showCurfewError() {}
  override fun onCitiesLoad(orderAvailabilityData: List<TaxiService>) {}
  override fun onAddressByFavourite(address: Address, isStartAddressChanges: Boolean, city: String?) {}
  override fun onRidesLoad(rides: List<Ride>) {}
  override fun onCreatePreOrder() {}
  override fun onGetOrders(data: List<Order>) {}
  override fun onGetLocation(location: Location?) {}
  override fun onGetCabs(data: List<Cab>) {}
  override fun onGetCabError() {}
  override fun onMyAddress(address: Address) {}
  override fun onCreateOrder(orderObject: Order?) {}
  override fun stopGettingAddress() {}
  override fun showError(error: Int) {}
  override fun onRideRemoved(ride: Ride) {}
  override fun startGettingPriceOrder() {}
  override fun stopGettingPriceOrder() {}
  override fun onArriveTime(currentTime: String, arriveTime: String, distance: String) {}
  override fun startGettingAddressForPin() {}
  override fun onPaymentBadAmount() {}
  override fun onInvalidPaymentType() {}
  override fun onSecondOrderError() {}
  override fun onGetProductBonus(product: Product) {}
  override fun onUpdateFarePrice(fare: Fare) {}
  override fun onResponseRoute(polylineOptions: String) {}
  override fun onUpdateFareProgress(displayProgress: Boolean) {}
  override fun onSystemGpsDisabled() {}
  override fun onSendPaymentSuccessful(paymentId: String) {}

  fun searchAddress(request: String, streetId: String?) {
    orderInteractor.searchAddress(request, streetId)
  }

  fun removeMyAddress(myAddress: Address) {
    orderInteractor.removeMyAddress(myAddress)
  }

  fun selectAddress(address: Address?) {
    // While an edited address is set, selection is ignored and the edited address stays selected;
    // otherwise the single address is mapped and the first mapped result is shown.
    if (address != null && editedAddress == null)
      addressInteractor.mapAddresses(
          listOf(address),
          { addresses -> view?.setSelectedAddress(addresses.first()) },
          { view?.showNetworkError() }
      )
  }

  fun removeStartRecentAddress(address: Address) {
    // Drops every stored entry whose addressId matches, so if two entries share an id, both go.
    // The shortened list is saved back to the settings before it is re-mapped and sent to the
    // view.
    val addresses = UserSettingsPref.startRecentAddresses.filter { it.address.addressId != address.addressId }
    UserSettingsPref.startRecentAddresses = addresses
    val recentAddresses = addresses.map { it.address }
    addressInteractor.mapAddresses(
        recentAddresses,
        { addresses -> view?.setStartRecentAddresses(recentAddresses, addresses) },
        { view?.showNetworkError() }
    )
  }

  fun removeEndRecentAddress(address: Address) {
    // Mirrors removeStartRecentAddress for the end-address history: filter by addressId, persist,
    // then re-map and refresh the view.
    val addresses = UserSettingsPref.endRecentAddresses.filter { it.address.addressId != address.addressId }
    UserSettingsPref.endRecentAddresses = addresses
    val recentAddresses = addresses.map { it.address }
    addressInteractor.mapAddresses(
        recentAddresses,
        { addresses -> view?.setEndRecentAddresses(recentAddresses, addresses) },
        { view?.showNetworkError() }
    )
  }

  fun setEditedAddress(editedAddress: MapAddress?) {
    this.editedAddress = editedAddress
    // Passing null leaves edit mode, which lets selectAddress work again.
    isEdit = editedAddress != null
  }

  fun setType(type: AddFavouriteType) {
    addType = type
  }

  fun openEntranceScreen(address: Address) {
    // The entrance screen receives the current type and edit flag, so it sees whatever setType and
    // setEditedAddress last set.
    view?.openEntranceScreen(addType, address, isEdit)
  }

  interface View {
    fun setMyAddresses(addresses: List<Address>, mapAddresses: List<MapAddress>)
    fun setStartRecentAddresses(recentAddresses: List<Address>, mapAddresses: List<MapAddress>)
    fun setEndRecentAddresses(recentAddresses: List<Address>, mapAddresses: List<MapAddress>)
    fun setAddresses(addresses: List<Address>)
    fun removeMyAddress(myAddress: Address)
    fun showNetworkError()
    fun setSelectedAddress(address: MapAddress)
    fun openEntranceScreen(type: AddFavouriteType, address: Address, isEdit: Boolean)
    fun setTitle(@StringRes title: Int)
  }
}
