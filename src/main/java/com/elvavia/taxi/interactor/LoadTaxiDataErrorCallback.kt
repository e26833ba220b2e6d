/*
 * Decides how the splash flow goes on when loading taxi data fails. A 5xx HTTP error counts as
 * recoverable: loading resumes through loadOrders with the same streams. A 403 clears the saved
 * token and reports an invalid token to the listener. Any other failure reports that the service
 * is not available.
 */
package com.elvavia.taxi.interactor

import android.util.Log
import com.elvavia.taxi.model.Asset
import com.elvavia.taxi.model.CityMeta
import com.elvavia.taxi.model.Response
import com.elvavia.taxi.model.Setting
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.model.product.IntercityProductResponse
import com.elvavia.taxi.model.product.ProductResponse
import com.elvavia.taxi.util.TokenPreference
import com.elvavia.taxi.util.UserSettingsPref
import io.reactivex.Flowable
import retrofit2.HttpException

/**
 * Holds the same streams as the success callback, so a server error can resume the order load
 * without rebuilding them.
 */
internal class LoadTaxiDataErrorCallback(
        private val impl: SplashIteractorImpl,
        private val taxiService: TaxiService,
        private val products: Flowable<ProductResponse>,
        private val settings: Flowable<Response<List<Setting>>>,
        private val assets: Flowable<Response<List<Asset>>>,
        private val intercity: Flowable<IntercityProductResponse>,
        private val cityMeta: Flowable<Response<List<CityMeta>>>,
        private val globalSettings: Flowable<Response<List<Setting>>>
): (Throwable) -> Unit {

    override fun invoke(p1: Throwable) {
        Log.d("MyTest", "ERROR: " + p1)

        // On a server error fall back from Google Pay to cash and keep loading
        if (p1 is HttpException && p1.code() in 500..599) {
            if (UserSettingsPref.getPaymentWay() == PaymentWay.GOOGLE_PAY)
                UserSettingsPref.savePaymentWay(PaymentWay.CASH)

            impl.loadOrders(taxiService, products, settings, assets, intercity, cityMeta, globalSettings)
            return
        }

        // A 404 or a non-HTTP failure, such as a timeout, falls through to the else branch.
        if (p1 is HttpException && p1.code() == 403) {
            // Overwrites the stored token so it is not sent again.
            TokenPreference.saveToken("")
            impl.onListener.onInvalidToken()
        } else {
            impl.onListener.onServiceIsNotAvailable()
        }
    }
}
