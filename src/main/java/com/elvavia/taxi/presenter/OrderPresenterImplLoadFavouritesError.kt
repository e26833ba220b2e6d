/*
 * Favourites error callback: it shows the network-error message if the presenter's view is still
 * attached.
 */
package com.elvavia.taxi.presenter

internal class OrderPresenterImplLoadFavouritesError(private val presenter: OrderPresenterImpl):Function1<Throwable, Unit> {
    override operator fun invoke(it: Throwable) {
        presenter.view?.showNetworkErrorMessage()
    }
}
