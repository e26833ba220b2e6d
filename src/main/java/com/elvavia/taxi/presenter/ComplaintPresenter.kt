/*
 * Sends a complaint about one order and records that order locally. bind sets both the view and
 * the order id and must come first, or the empty default id is sent. On success, or when the
 * server says a complaint already exists, the order id goes into a capped list kept in
 * UserSettingsPref. Other known server messages map to specific string resources, and anything
 * else to a network error. unbind disposes the composite, so the instance is not meant to be
 * reused afterwards.
 */
package com.elvavia.taxi.presenter

import androidx.annotation.StringRes
import com.elvavia.taxi.R
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.extension.getErrorMessage
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.UserSettingsPref

import io.reactivex.disposables.CompositeDisposable

class ComplaintPresenter {

    interface View {
        fun onComplaintSuccessfullySent()
        fun showNetworkErrorMessage()
        fun onComplaintSendError(@StringRes errorRes: Int)
    }

    private var view: View? = null

    private val disposables = CompositeDisposable()

    private val orderService: OrderService = UniversalServices.createRetrofitService(OrderService::class.java)

    private var orderId: String = ""

    fun bind(view: View, orderId: String) {
        this.view = view
        this.orderId = orderId
    }

    fun sendComment(comment: String) {
        val disposable = orderService.sendComplaint(orderId, comment)
            .compose(Rx2Utils.runCompletableInBackground())
            .subscribe(
                {
                    addComplaintToCache()
                    view?.onComplaintSuccessfullySent()
                },
                {
                    // Server messages are matched by exact text; any other message falls to the
                    // generic network error.
                    when (it.getErrorMessage()) {
                        "Max complaint count has been created" -> view?.onComplaintSendError(R.string.max_complaint_count_has_been_created)
                        "Route complaint not available now" -> view?.onComplaintSendError(R.string.route_complaint_not_available_now)
                        "Route complaint already exists" -> {
                            // An existing complaint is cached like a success, so the order still
                            // counts as complained.
                            addComplaintToCache()
                            view?.onComplaintSendError(R.string.route_complaint_already_exists)
                        }
                        else -> view?.showNetworkErrorMessage()
                    }
                }
            )
        disposables.add(disposable)
    }

    private fun addComplaintToCache() {
        val sentComplaintIds = UserSettingsPref.sentComplaints.toMutableList()
        // Duplicates return early, so each order id appears at most once.
        if (sentComplaintIds.contains(orderId)) return

        // Keep only the most recent entries
        while (sentComplaintIds.size >= 10) {
            // Trims the oldest entries until fewer than 10 remain; for example, with 12 stored,
            // three are removed and adding the new id leaves 10.
            sentComplaintIds.removeFirst()
        }

        sentComplaintIds.add(orderId)

        UserSettingsPref.sentComplaints = sentComplaintIds
    }

    fun unbind() {
        view = null
        // After dispose, the composite disposes anything added later at once, so a send made after
        // unbind is cancelled immediately.
        disposables.dispose()
    }
}
