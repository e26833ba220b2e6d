/*
 * Drives the paged ride-history screen and the actions offered for a ride the user picks from it.
 * initialize asks the interactor for page 1, and each page comes back through
 * gotAddressHistoryRide, which appends it to orders and maps its addresses before handing it to
 * the view. getRide requests the next page, and updateHistory starts over from page 1.
 * setCurrentPositionItem stores the picked ride's index, which the detail, repeat, review and tip
 * methods read later. onDestroy nulls the view, so later callbacks reach no screen.
 */
package com.elvavia.taxi.presenter

import com.elvavia.taxi.R
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.address.interactor.AddressInteractor
import com.elvavia.taxi.features.address.interactor.DefaultAddressInteractor
import com.elvavia.taxi.interactor.HistoryRecentRideIteractorImpl
import com.elvavia.taxi.model.Status
import com.elvavia.taxi.model.order.Order
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.presenter.contract.BaseView
import com.elvavia.taxi.util.ErrorMessage
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.TokenPreference
import com.elvavia.taxi.util.UserSettingsPref

import io.reactivex.disposables.CompositeDisposable

class HistoryRecentRidePresenterImpl(private var view: View?) : BasePresenter(), HistoryRecentRideIteractorImpl.OnListener {
    /**
     * True until the first page arrives, so only an empty first page shows the empty-history
     * screen.
     */
    private var mIsFirstDownloadingData = true
    private lateinit var mHistoryRideIteractorImpl: HistoryRecentRideIteractorImpl
    private val orders = mutableListOf<Order>()
    /**
     * Last page requested, starting at 1; getRide increments before asking, so its first call
     * requests page 2.
     */
    private var mCountPage = 1
    /**
     * Index into orders of the ride picked in the bottom sheet; -1 means none, and every action
     * method then returns without doing anything.
     */
    private var mCurrentPositionForCheck = -1
    /**
     * Set by removeOrder and looked up again when the hide succeeds, because the list may have
     * been cleared or reloaded in the meantime.
     */
    private var mOrderForRemoval: Order? = null
    private val mAddressInteractor : AddressInteractor = DefaultAddressInteractor()
    private val mOrderService: OrderService = UniversalServices.createRetrofitService(OrderService::class.java)
    private val disposables = CompositeDisposable()

    override fun initialize() {
        mHistoryRideIteractorImpl = HistoryRecentRideIteractorImpl(this)
        // Without a stored token no request is made and the empty-history screen is shown
        // directly.
        if(TokenPreference.getToken().isEmpty()){
            view?.onShowEmtyHistory()
        }else{
            view?.showLoadingProgress(true)
            mHistoryRideIteractorImpl.getHistoryRide(mCountPage)
        }
    }

    override fun isExistLink(): Boolean {
        return view != null
    }

    override fun onDestroy() {
        view = null
        mAddressInteractor.unbind()
        mHistoryRideIteractorImpl.unsubscribeAll()
        disposables.clear()
    }

    override fun onDeleteError() {
        view?.showNetworkErrorMessage()
        view?.showRemoveProgress(false)
    }

    override fun responseHideOrderOk() {
        // Looks up the order captured in removeOrder. The list and the adapter lose the same index so
        // the two stay aligned.
        val position = mOrderForRemoval?.let { orders.indexOf(it) } ?: -1
        view?.showRemoveProgress(false)
        if (position == -1) return
        orders.removeAt(position)
        view?.removeFromAdapter(position)
    }

    override fun gotAddressHistoryRide(addressRide: List<Order>) {
        // Orders are appended before mapping so their positions in orders match the order in which
        // rows reach the adapter.
        orders.addAll(addressRide)
        mAddressInteractor.mapOrders(
            orders = addressRide,
            onSuccess = {
                view?.onSetAdapter(addressRide, it)
                view?.onHideLoadingBottomListPage()
                view?.showLoadingProgress(false)
            },
            onError = {
                it.printStackTrace()
                view?.showLoadingProgress(false)
                view?.showNetworkErrorMessage()
            },
            true
        )
        // For example, after updateHistory resets the flag, an empty page 1 hides the list, but an
        // empty page 3 only ends paging silently.
        if(addressRide.isEmpty() && mIsFirstDownloadingData) {
            view?.onHideRecycleView()
            view?.onShowEmtyHistory()
        }
        mIsFirstDownloadingData = false
    }

    override fun onLoadHistoryError() {
        view?.showLoadingProgress(false)
        view?.showNetworkErrorMessage()
    }

    fun getRide() {
        // The counter is incremented even if the request later fails, so a retry asks for the
        // following page.
        mCountPage++
        mHistoryRideIteractorImpl.getHistoryRide(mCountPage)
    }

    fun setCurrentPositionItem(order: Order) {
        // Positions come from equality lookup in orders; an order that is not in the list leaves
        // the previous selection unchanged.
        val position = orders.indexOf(order)


        if(position == -1) return
        mCurrentPositionForCheck = position

        // Review needs both the trip's wantsReview flag and a completed status.
        val showReviewButton = order.trip?.wantsReview == true && order.status == Status.COMPLETED
        // Tips need everything the review button needs plus the global setting, a trip that is not
        // a plugin trip, and payment by Google Pay, card or phone.
        val showLeaveTips = order.trip?.wantsTip == true && showReviewButton &&
                TaxiServicePreference.leaveTipsEnabled
                && !order.trip!!.pluginTrip &&
                (order.paymentType.isGooglePayOrCard() || order.paymentType == PaymentWay.PHONE)


        val showDetailInfo =  order.status == Status.COMPLETED
        // The complaint option disappears once this order's id is in the stored set of sent
        // complaints.
        val showComplaint = TaxiServicePreference.showComplaint && !UserSettingsPref.sentComplaints.contains(order.id)

        view?.onShowButtonSheetForHistoryRide(
            showReview = showReviewButton,
            showTips = showLeaveTips,
            showComplaint = showComplaint,
            showDetail = showDetailInfo
        )
    }



    fun onInfoOrderClick() {
        if (mCurrentPositionForCheck == -1) return
        val order = orders[mCurrentPositionForCheck]
        view?.showDetailOrder(order)
    }

    fun getDataRideForRepeat() {
        // Repeating a ride is refused while an overdraft is outstanding and another order exists,
        // even if no ride is selected.
        if (UserSettingsPref.overdraftAmount > 0 && UserSettingsPref.getOrders().isNotEmpty()) {
            view?.showErrorMessage(ErrorMessage(R.string.one_order_only_message))
            return
        }

        if (mCurrentPositionForCheck == -1) return
        view?.onSetDataFromRideRepeat(orders[mCurrentPositionForCheck])
    }

    fun getDataRideForRepeatBack() {
        if (UserSettingsPref.overdraftAmount > 0 && UserSettingsPref.getOrders().isNotEmpty()) {
            view?.showErrorMessage(ErrorMessage(R.string.one_order_only_message))
            return
        }
        if (mCurrentPositionForCheck == -1) return
        view?.onSetDataFromRideRepeatBack(orders[mCurrentPositionForCheck])
    }

    fun openEvaluateRide() {
        if (mCurrentPositionForCheck == -1) {
            return
        }
        view?.openEvaluateRide(orders[mCurrentPositionForCheck])
    }

    fun openLeaveTips() {
        if (mCurrentPositionForCheck == -1) {
            return
        }

        view?.openLeaveTips(orders[mCurrentPositionForCheck])
    }


    fun removeOrder(order: Order) {
        // Selection moves to the removed order; if it is not in the list this becomes -1.
        mCurrentPositionForCheck = orders.indexOf(order)
        mOrderForRemoval = order
        mHistoryRideIteractorImpl.hideOrderFromHistory(order.id)
        view?.showRemoveProgress(true)
    }

    fun updateHistory() {
        // Resets paging and the first-load flag so the reload behaves like the initial load.
        orders.clear()
        mCountPage = 1
        mIsFirstDownloadingData = true
        view?.showLoadingProgress(true)
        mHistoryRideIteractorImpl.getHistoryRide(mCountPage)
    }

    override fun updateTranslating(data: List<Order>, mapAddresses: List<MapAddress>) {
        view?.updateTranslating(data, mapAddresses)
    }

    override fun showLoading(show: Boolean) {
        view?.showLoading(show)
    }

    fun getOrderId(): String {
        // Returns an empty string when no ride is selected or the index is past the end of the
        // list.
        return orders.getOrNull(mCurrentPositionForCheck)?.id ?: ""
    }

    override fun pause() {}

    override fun resume() {}

    interface View : BaseView {

        fun onSetDataFromRideRepeat(addressRide: Order)
        fun onSetDataFromRideRepeatBack(addressRide: Order)
        fun onSetAdapter(addressRide: List<Order>, mapAddresses: List<MapAddress>)
        fun onHideLoadingBottomListPage()
        fun onHideRecycleView()
        fun onShowButtonSheetForHistoryRide(
            showReview: Boolean,
            showTips: Boolean,
            showDetail: Boolean,
            showComplaint: Boolean
        )
        fun onShowEmtyHistory()
        fun showLoadingProgress(show: Boolean)
        /**
         * Receives an index into orders, which stays aligned with the adapter rows.
         */
        fun removeFromAdapter(mCurrentPositionForCheck: Int)
        fun showErrorMessage(error: ErrorMessage)
        fun showRemoveProgress(show: Boolean)
        fun showNetworkErrorMessage()
        fun showDetailOrder(order: Order)
        fun openEvaluateRide(order: Order)
        fun openLeaveTips(order: Order)
        fun updateTranslating(data: List<Order>, mapAddresses: List<MapAddress>)
        fun showLoading(show: Boolean)
    }
}
