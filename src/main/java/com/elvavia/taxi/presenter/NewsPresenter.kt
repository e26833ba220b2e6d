/*
 * Loads notifications page by page from shared storage into a nullable view. Each successful load
 * moves the page forward, and the first page decides whether the empty layout is shown when the
 * stream completes.
 */
package com.elvavia.taxi.presenter

import com.elvavia.taxi.api.data.NotificationStorage
import com.elvavia.taxi.model.AppNotification
import com.elvavia.taxi.util.Rx2Utils
import io.reactivex.disposables.CompositeDisposable

/**
 * Presenter for News fragment.
 */
class NewsPresenter(private var view: NewsView?) {

    /**
     * Next page to request; it moves forward only after a successful emission.
     */
    private var page: Int = 1
    /**
     * Set from the first page only; later pages never change it.
     */
    private var hasNotifications: Boolean = false
    private val cd = CompositeDisposable()

    private val notificationStorage: NotificationStorage = NotificationStorage.getInstance()

    init {
        // The first page is requested as soon as the presenter is built.
        getNotifications()
    }

    fun getNotifications() {
        cd.add(notificationStorage.getNotifications(page)
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe({ appNotifications ->
                    if (page == 1) hasNotifications = !appNotifications.isEmpty()
                    page++
                    view?.showNotifications(appNotifications)
                }, {
                    view?.showNetworkError()
                }) {
                    // The completion handler chooses the empty or filled layout from the
                    // first-page result.
                    if (hasNotifications) view?.hideEmptyLayout() else view?.showEmptyLayout()
                })
    }

    fun onDestroy() {
        // readAll is called on the storage before pending loads are cleared and the view is
        // dropped.
        NotificationStorage.getInstance().readAll()
        cd.clear()
        view = null
    }

    fun onFinishClick() {
        NotificationStorage.getInstance().readAll()
    }

    interface NewsView {

        fun showNotifications(notifications: List<AppNotification>)

        fun showEmptyLayout()

        fun hideEmptyLayout()

        fun showNetworkError()
    }

}
