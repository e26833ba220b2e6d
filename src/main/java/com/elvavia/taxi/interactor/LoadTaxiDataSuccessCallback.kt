/*
 * Handles a successful payment-methods load: the received list replaces the saved payment methods,
 * and the order load then starts with the streams captured at construction. The error callback is
 * built from the same arguments, so loadOrders is reached both on success and on 5xx errors. Both
 * classes must change together when the set of streams changes.
 */
package com.elvavia.taxi.interactor

import com.elvavia.taxi.model.Asset
import com.elvavia.taxi.model.CityMeta
import com.elvavia.taxi.model.Response
import com.elvavia.taxi.model.Setting
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.model.payment.PaymentMethod
import com.elvavia.taxi.model.product.IntercityProductResponse
import com.elvavia.taxi.model.product.ProductResponse
import com.elvavia.taxi.util.UserSettingsPref
import io.reactivex.Flowable

internal class LoadTaxiDataSuccessCallback(
        private val impl: SplashIteractorImpl,
        private val taxiService: TaxiService,
        private val products: Flowable<ProductResponse>,
        private val settings: Flowable<Response<List<Setting>>>,
        private val assets: Flowable<Response<List<Asset>>>,
        private val intercity: Flowable<IntercityProductResponse>,
        private val cityMeta: Flowable<Response<List<CityMeta>>>,
        private val globalSettings: Flowable<Response<List<Setting>>>
): (List<PaymentMethod>) -> Unit {

    override fun invoke(p1: List<PaymentMethod>) {
        UserSettingsPref.savePaymentsMethods(p1)
        impl.loadOrders(taxiService, products, settings, assets, intercity, cityMeta, globalSettings)
    }
}
