/*
 * Runs the network calls of an order's car-search stage and reports each result to the one
 * OnListener passed to the constructor. The calls cancel the search, raise the offered fare,
 * reload the order and fetch nearby cabs. Every request runs in the background through Rx2Utils,
 * and its Disposable goes into one CompositeDisposable. Server error bodies are parsed with Gson
 * into ErrorBody to choose a specific callback, and failed parsing falls back to onNetworkError.
 * loadOrder and getNearestCabs pass through the Rx2Utils I/O-repeat operator and end with empty
 * error handlers.
 */
package com.elvavia.taxi.interactor;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.elvavia.taxi.api.retrofit.UniversalServices;
import com.elvavia.taxi.api.retrofit.service.OrderService;
import com.elvavia.taxi.api.retrofit.service.StartService;
import com.elvavia.taxi.model.Cab;
import com.elvavia.taxi.model.ErrorBody;
import com.elvavia.taxi.model.city.TaxiService;
import com.elvavia.taxi.model.order.Fare;
import com.elvavia.taxi.model.order.Order;
import com.elvavia.taxi.util.Logger;
import com.elvavia.taxi.util.Rx2Utils;
import com.elvavia.taxi.util.TaxiServicePreference;
import com.elvavia.taxi.util.UserSettingsPref;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import retrofit2.HttpException;

public class CarSearchInteractorImpl {

    private OnListener callback;
    private CompositeDisposable cs = new CompositeDisposable();
    private OrderService mOrderService;
    private StartService startService;

    public interface OnListener {
        void onLoadOrder(Order mOrderObject);
        void onCarFoundError();
        void onCancelOrder(Order mOrderObject);
        void onNetworkError();
        void gotPrice(Fare price);
        void onNotHaveBalance(int price);
        void onGetCabs(List<Cab> cabs);

    }

    public CarSearchInteractorImpl(OnListener listener) {
        this.callback = listener;
        startService = UniversalServices.createStartService();
        mOrderService = UniversalServices.createRetrofitService(OrderService.class);
    }

    public void unsubscribeAll() {
        // clear disposes every pending request so no listener callback fires for it. The container
        // stays usable for later calls, unlike dispose.
        cs.clear();
    }

    public void sendCancelSearchOrder(Order val, String cancelReason) {
        cs.add(mOrderService.setCancelSearchOrder(val.getId(), cancelReason)
            .compose(Rx2Utils.runCompletableInBackground())
            .subscribe(() -> {
                    // The stored order is removed before the listener is told, so the listener
                    // already sees the updated local state.
                    UserSettingsPref.removeOrder(val.getId());
                    callback.onCancelOrder(val);},
                error -> {
                    if (error instanceof HttpException) {
                        // The raw error text is read once and reused for both parsing and logging.
                        String bodyString =
                            ((HttpException) error).response().errorBody().string();
                        ErrorBody errorBody = null;
                        try {
                            errorBody = new Gson().fromJson(bodyString,ErrorBody.class);
                        } catch (JsonParseException ignored) {
                        }
                        // A refusal with code not_allowed_cancel_type is reported as
                        // onCarFoundError. The return skips the onNetworkError call below.
                        if (errorBody != null && "not_allowed_cancel_type".equals(errorBody.getCode())) {
                            callback.onCarFoundError();
                            return;
                        } else {
                            Logger.log(this,error,"sendCancelSearchOrder", bodyString);
                        }
                    } else {
                        Logger.log(this,error,"sendCancelSearchOrder", null);
                    }
                    // Reached for any other HTTP error, an unparseable body, or a non-HTTP
                    // failure.
                    callback.onNetworkError();
                }));
    }

    public void setChangeUpOrderPrice(String id, final int val, boolean isStartWithPrepaidBalance) {
        // The prepaid flag is sent as 1 for true and 0 for false.
        cs.add(mOrderService.raiseTariff(id, val, 1, isStartWithPrepaidBalance ? 1 : 0)
            .compose(Rx2Utils.runFlowableInBackground())
            .subscribe(response -> callback.gotPrice(response.getData()), error -> {
                if (error instanceof HttpException) {
                    retrofit2.Response<?> resp =
                        ((HttpException) error).response();
                    Gson gson = new Gson();
                    ErrorBody errorBody = null;
                    try {
                        // Parses straight from the body stream. A JsonParseException leaves
                        // errorBody null, which takes the empty-code branch below.
                        errorBody = gson.fromJson(resp.errorBody().charStream(),ErrorBody.class);
                    } catch (JsonParseException ignored) {
                    }
                    if (errorBody == null || TextUtils.isEmpty(errorBody.getCode())) {
                        callback.onNetworkError();
                        Logger.log(this,error,"setChangeUpOrderPrice", null);
                        return;
                    }
                    if (errorBody.getCode()
                        .equals("not_enough_balance")) {

                        // onNotHaveBalance gets the requested amount val, not a figure from the
                        // server.
                        callback.onNotHaveBalance(val);
                    } else {
                        callback.onNetworkError();
                        Logger.log(this,error,"setChangeUpOrderPrice", null);
                    }
                } else {
                    // Non-HTTP failures such as I/O errors go to onNetworkError without being
                    // logged.
                    callback.onNetworkError();
                }
            }));
    }


    public void loadOrder(String id) {
        // doOnError sits before the repeat operator, so failures are logged as they pass through
        // it. The final error handler is empty, so the listener gets no callback if loading
        // ultimately fails.
        cs.add(mOrderService.checkOrder(id)
            .doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable error) throws Exception {
                    Logger.log(this,error,"loadOrder", null);
                }
            })
            .compose(Rx2Utils.repeatFlowableIfIOException(3000L))
            .compose(Rx2Utils.runFlowableInBackground())
            .subscribe(response -> {
                    UserSettingsPref.saveOrder(response.getData());
                    // The listener gets the order read back from UserSettingsPref under the
                    // requested id, after the save just above.
                    callback.onLoadOrder(UserSettingsPref.getOrder(id));
                },
                throwable -> {}));
    }

    public void getNearestCabs(LatLng point) {
        // Coordinates are rounded to four decimals with HALF_UP; for example, 50.450067 becomes
        // 50.4501.
        double lat = new BigDecimal(point.latitude).setScale(4, RoundingMode.HALF_UP).doubleValue();
        double lon = new BigDecimal(point.longitude).setScale(4, RoundingMode.HALF_UP).doubleValue();
        // A stored taxi service is required here, and its id selects the city for the cab query.
        TaxiService currentCity = TaxiServicePreference.getTaxiService();
        cs.add(mOrderService
            .getCabs(lat, lon, currentCity.getId())
            .doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable error) throws Exception {
                    Logger.log(this,error,"getNearestCabs", null);
                }
            })
            .compose(Rx2Utils.repeatFlowableIfIOException(5000L))
            .compose(Rx2Utils.runFlowableInBackground())
            .subscribe(response -> callback.onGetCabs(response.getData()),
                throwable -> {}));
    }


}
