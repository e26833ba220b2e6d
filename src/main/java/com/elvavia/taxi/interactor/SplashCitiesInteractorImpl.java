/*
 * Fetches the list of taxi services as soon as the object is constructed, running the request in
 * the background through Rx2Utils. On success the list goes to completedGetCities. On failure the
 * error is logged and then passed to errorPerfomanceCode.
 */
package com.elvavia.taxi.interactor;

import com.elvavia.taxi.api.retrofit.UniversalServices;
import com.elvavia.taxi.api.retrofit.service.OrderService;
import com.elvavia.taxi.interactor.contract.BaseListener;
import com.elvavia.taxi.model.city.TaxiService;
import com.elvavia.taxi.util.Logger;
import com.elvavia.taxi.util.Rx2Utils;

import java.util.List;

public class SplashCitiesInteractorImpl {

    public interface OnListener extends BaseListener {
        void completedGetCities(List<TaxiService> data);
    }

    public SplashCitiesInteractorImpl(OnListener listener) {
        // The request starts in the constructor and the class has no other method, so each
        // instance performs exactly one fetch.
        UniversalServices.createRetrofitService(OrderService.class).getServices()
            .compose(Rx2Utils.runFlowableInBackground())
            .subscribe(citiesResponse -> {
                listener.completedGetCities(citiesResponse.getData());
            }, throwable -> {
                Logger.log(this,throwable,"getServices", null);
                listener.errorPerfomanceCode(throwable);
            });
    }

}
