/*
 * Sends the post-ride rating, tips and review-reason lookups to the server and reports outcomes to
 * an OnListener. Requests run in the background via Rx2Utils and are collected in one
 * CompositeDisposable, released by unsubscribeAll. The rating call checks the last successfully
 * rated order id stored in UserSettingsPref and skips repeats. Tips go straight to the order
 * service, except with Google Pay and a token. In that case PaymentsUtil first obtains a payment
 * id, which is then sent with the tip.
 */
package com.elvavia.taxi.interactor;

import android.util.Log;

import androidx.annotation.Nullable;

import com.elvavia.taxi.App;
import com.elvavia.taxi.api.retrofit.UniversalServices;
import com.elvavia.taxi.api.retrofit.service.OrderService;
import com.elvavia.taxi.api.retrofit.service.PaymentService;
import com.elvavia.taxi.model.EvaluateReason;
import com.elvavia.taxi.model.Tip;
import com.elvavia.taxi.model.city.TaxiService;
import com.elvavia.taxi.model.payment.PaymentWay;
import com.elvavia.taxi.util.Logger;
import com.elvavia.taxi.util.PaymentsUtil;
import com.elvavia.taxi.util.Rx2Utils;
import com.elvavia.taxi.util.TaxiServicePreference;
import com.elvavia.taxi.util.UserSettingsPref;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import kotlin.Unit;

public class EvaluateRideIteractorImpl {

    private final OnListener mOnListener;
    private final CompositeDisposable cs = new CompositeDisposable();
    private final OrderService orderService;
    private final PaymentService paymentService;

    public interface OnListener {
        void onLoadError();
        void onTipResult(Tip tip);
        void onReasonsResult(List<EvaluateReason> data);
        void onGerReasonsError();
        void completeSendRating();
    }

    public EvaluateRideIteractorImpl(OnListener listener) {
        this.mOnListener = listener;
        orderService = UniversalServices.createRetrofitService(OrderService.class);
        paymentService = UniversalServices.createPaymentService();
    }

    public void sendToServerRating(String orderId, int rating, String comment, String reason) {
        // Rating the last successfully rated order again completes at once, with no request sent.
        if (orderId.equals(UserSettingsPref.getLastSuccessRatedOrderId())) {
            mOnListener.completeSendRating();
            return;
        }

        // With no stored taxi service the method returns silently and the listener gets no
        // callback.
        if (!TaxiServicePreference.hasTaxiService()) {
            return;
        }

        cs.add(orderService.evaluateRide(
                orderId,
            comment,
            reason,
            rating)
            .compose(Rx2Utils.runCompletableInBackground())
            .subscribe(() -> {
                    // Only ratings of 4 or 5 raise the rate-trip counter; a rating of 3 leaves it
                    // unchanged.
                    if (rating > 3) {
                        UserSettingsPref.setRateTripCount(UserSettingsPref.getRateTripCount() + 1);
                    }
                    mOnListener.completeSendRating();
                    // remembered so that rating the same order again completes without a request
                    UserSettingsPref.setLastSuccessRatedOrderId(orderId);
                    App.analytics().logEvent("rate_trip", null);
            }, error -> {
                Logger.log(this,error,"sendToServerRating", null);
                mOnListener.onLoadError();
            }));
    }


    public void unsubscribeAll() { Rx2Utils.disposeIfNeeded(cs); }

    public void sendTips(PaymentWay paymentWay, String orderId, double tip, @Nullable String token) {
        // The Google Pay path needs a token as well. Google Pay without a token falls to the plain
        // sendTips branch.
        if (paymentWay == PaymentWay.GOOGLE_PAY && token != null) {
            // On this path the tip is cast to int for both the payment-id request and the tip
            // request, so 12.75 becomes 12. The plain path sends the double unchanged.
            cs.add(PaymentsUtil.getGooglePaymentId(
                "YOUR_PAYMENT_PUBLIC_ID",
                (int) tip,
                token,
                paymentId -> {
                    // The tip request starts only after a payment id arrives and is added to the
                    // same CompositeDisposable, so unsubscribeAll also cancels it.
                    cs.add(orderService.sendTipsByGooglePay(orderId,
                        (int) tip,  paymentId)
                        .compose(Rx2Utils.runFlowableInBackground())
                        .subscribe(response -> {
                            Log.d("EvaluateRide", response.getData().toString());
                            mOnListener.onTipResult(response.getData());
                        }, error -> {
                            Logger.log(this,error,"sendTips", null);
                            mOnListener.onLoadError();
                        }));
                        // Each PaymentsUtil callback returns Unit.INSTANCE because the callbacks
                        // are Kotlin function types.
                        return Unit.INSTANCE;
                    }, error -> {
                        Logger.log(this,error,"sendTips", null);
                        mOnListener.onLoadError();
                        return Unit.INSTANCE;
                    }));
        } else {
            // Errors on this path go to onLoadError without being logged.
            cs.add(orderService.sendTips(orderId, tip)
                .compose(Rx2Utils.runFlowableInBackground())
                .subscribe(response -> {
                    Log.d("EvaluateRide", response.getData().toString());
                    mOnListener.onTipResult(response.getData());
                }, error -> mOnListener.onLoadError()));
        }

    }

    public void getReasons(int ratingValue) {
        // Requires a stored taxi service. Its id and the rating value together select the reasons
        // returned.
        TaxiService currentCity = TaxiServicePreference.getTaxiService();
        cs.add(orderService
            .getReviewReasons(currentCity.getId(), ratingValue)
            .compose(Rx2Utils.runFlowableInBackground())
            .subscribe(
                response -> mOnListener.onReasonsResult(response.getData()),
                error -> mOnListener.onGerReasonsError()));
    }
}
