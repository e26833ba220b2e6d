/*
 * Fills an order details screen: price, car, receipt, tariff, comment, date, route, payment,
 * overdraft, phone and recipient. initialize reads the Order from the intent and pushes each piece
 * into the View in turn; the route comes back through an address-mapping callback. Every view call
 * is guarded by isExistLink, because onDestroy clears the view. The intent action decides whether
 * back opens the main screen and whether the evaluate and tip buttons are hidden.
 */
package com.elvavia.taxi.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.elvavia.taxi.App;
import com.elvavia.taxi.api.data.LocaleDao;
import com.elvavia.taxi.api.data.Translate;
import com.elvavia.taxi.features.address.MapAddress;
import com.elvavia.taxi.features.address.interactor.AddressInteractor;
import com.elvavia.taxi.features.address.interactor.DefaultAddressInteractor;
import com.elvavia.taxi.model.order.Order;
import com.elvavia.taxi.model.order.OverdraftOrderRequest;
import com.elvavia.taxi.model.order.Receipt;
import com.elvavia.taxi.model.order.Receiver;
import com.elvavia.taxi.model.order.Trip;
import com.elvavia.taxi.model.order.WayPoint;
import com.elvavia.taxi.model.payment.PaymentWay;
import com.elvavia.taxi.util.DateUtil;
import com.elvavia.taxi.util.TaxiServicePreference;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;

public class InfoPerfomanceOrderPresenterImpl {

    private InfoPerfomanceOrderPresenterImpl.View view;
    private Order order;
    private String orderId;
    /**
     * Set from the intent action in initialize: fromPerformanceOrder sends back navigation to the
     * main screen, and fromEvaluate hides the evaluate and tip buttons.
     */
    private boolean fromPerformanceOrder = false, fromEvaluate = false;
    private LocaleDao localeDao = App.localeDao();
    /**
     * Maps the order's waypoints to addresses for the route; onDestroy unbinds it.
     */
    private AddressInteractor addressInteractor = new DefaultAddressInteractor();

    public InfoPerfomanceOrderPresenterImpl(InfoPerfomanceOrderPresenterImpl.View dataCarSearchView) {
        this.view = dataCarSearchView;
    }

    /**
     * Without the order extra, the screen is closed if a view is attached; a null intent takes the
     * same path.
     */
    public void initialize(Intent intent) {

        if (intent != null && intent.hasExtra("extra_order_complete_object")){
            // Precondition: the extra under this key holds an Order, since its id is read right
            // away.
            order = (Order) intent.getSerializableExtra("extra_order_complete_object");
            orderId = order.getId();
            // Both flags need an exact action match; any other action leaves both false.
            fromPerformanceOrder = "action_from_performance".equals(intent.getAction());
            fromEvaluate = "action_from_evaluate".equals(intent.getAction());
            onLoadOrder(order);
        } else if(isExistLink()){
            view.closeScreen();
        }

    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Populates the view step by step from the order; the overdraft request is read once and used
     * for both the receipt total and the separate overdraft line.
     */
    private void onLoadOrder(Order order) {

        if(!isExistLink()) return;

        OverdraftOrderRequest overdraftOrderRequest = order.getOverdraftRequest();

        // Hides the loading indicator before the data is filled in.
        if(isExistLink()) view.showProgress(false);

        this.order = order;

        // The cast drops any fractional part, so an amount of 125.9 shows as "125".
        if(isExistLink()) view.onTextChangePrice(String.valueOf((int)order.getFare().getAmount()));

        // Car info, receipt and the evaluate and tip buttons all depend on a trip; without one,
        // none of them is updated.
        if(order.getTrip() != null){
            if(isExistLink()) view.showCarInfo(order.getTrip());

            Receipt receipt = order.getTrip().getReceipt();

            if(receipt != null){
                // A completed overdraft passes its amount as the receipt's totalSpent; otherwise 0
                // is passed.
                if (overdraftOrderRequest != null && overdraftOrderRequest.isCompleted()) {
                    if (isExistLink()) view.showReceipt(receipt, overdraftOrderRequest.getAmount());
                } else {
                    if (isExistLink()) view.showReceipt(receipt, 0);
                }
            }

            // The review button shows when the trip asks for a review and the screen was not
            // opened from the evaluate flow.
            boolean isEvaluateButtonVisible = order.getTrip().getWantsReview() &&
                    !fromEvaluate;
            if(isExistLink()) view.showEvaluateButton(isEvaluateButtonVisible);
            // The tip button needs every condition: the trip wants a tip, the review button is
            // visible, tips are enabled in preferences, the trip is not a plugin trip, and payment
            // is by Google Pay, card or PHONE. Any other payment way hides it.
            if(isExistLink()) view.showEvaluateTipButton(
                    order.getTrip().getWantsTip() &&
                    !fromEvaluate && isEvaluateButtonVisible &&
                    TaxiServicePreference.getLeaveTipsEnabled() &&
                    !order.getTrip().getPluginTrip() &&
                    (order.getPaymentType().isGooglePayOrCard() || order.getPaymentType() == PaymentWay.PHONE));
        }

        // The tariff is shown whether or not the order has a trip.
        showTariff();

        if(!TextUtils.isEmpty(order.getComment()) && isExistLink()) view.showComment(order.getComment());

        // The pattern argument sets the displayed layout: day, month and year, then hours and
        // minutes.
        String date = DateUtil.formatISO8061ToLocalFormat("dd.MM.yyyy HH:mm", order.getAssignedTZ());

        if(isExistLink()) view.showDate(date);

        // On success the view gets both the raw waypoints and the mapped addresses; on failure it
        // gets an error message. The lambdas return Unit.INSTANCE because the interactor takes
        // Kotlin function types.
        addressInteractor.mapOrders(Collections.singletonList(order), list -> {
            if(isExistLink()) view.showRoute(order.getWaypoints(), list);
            return Unit.INSTANCE;
        }, throwable -> {
            if (isExistLink()) view.showErrorMessage();
            return Unit.INSTANCE;
        }, true);

        // The second argument is the order's payment id.
        if(isExistLink()) view.showPaymentType(order.getPaymentType(), order.getPaymentId());

        // Only a completed overdraft gets its own line; a pending or absent one shows nothing.
        if (overdraftOrderRequest != null && overdraftOrderRequest.isCompleted()) {
            int amount = overdraftOrderRequest.getAmount();
            if (isExistLink())
                view.showOverdraftPayment(String.valueOf(amount));
        }

        String phoneNumber = order.getPhoneNumber();
        // A missing number becomes empty so that replace can run on it.
        if (phoneNumber == null) phoneNumber = "";
        if (isExistLink()) {
            // Removes every "+38" occurrence, so "+380501234567" shows as "0501234567".
            view.setPhoneNumber(phoneNumber.replace("+38", ""));
        }

        Receiver receiver = order.getReceiver();
        // Stays null when there is no receiver, so setRecipient then receives null; with a name it
        // becomes "name, phone", otherwise just the phone.
        String receiverString = null;
        if (receiver != null) {
            if (receiver.getName() != null) {
                receiverString = String.format("%s, %s", receiver.getName(), receiver.getPhoneNumber());
            } else {
                receiverString = receiver.getPhoneNumber();
            }
        }

        if (isExistLink()) {
            view.setRecipient(receiverString);
        }

    }

    /**
     * Prefers the localeDao translation keyed by the product's locName, and falls back to the
     * product display name when locName is empty or has no translation.
     */
    private void showTariff() {
        String tariffLocName = order.getProduct().getLocName();
        if(!TextUtils.isEmpty(tariffLocName)){
            Translate localizationForProduct = localeDao.get(tariffLocName);
            if(localizationForProduct != null){
                if(isExistLink()) view.showTariff(localizationForProduct.getValue());
            } else {
                if(isExistLink()) view.showTariff(order.getProduct().getDisplayName());
            }
        } else {
            if(isExistLink()) view.showTariff(order.getProduct().getDisplayName());
        }
    }

    /**
     * True while a view is attached and false after onDestroy.
     */
    public boolean isExistLink() {
        return view != null;
    }

    /**
     * Clears the view first so later callbacks do nothing, then releases the address interactor.
     */
    public void onDestroy() {
        view = null;
        addressInteractor.unbind();
    }

    public void onEvaluateCLick() {
        if(isExistLink()) view.openEvaluateScreen(order);
    }

    /**
     * Opened from the performance flow, back goes to the main screen; otherwise it just closes the
     * screen.
     */
    public void onBackClick() {
        if(!fromPerformanceOrder){
            if(isExistLink()) view.closeScreen();
        } else {
            if(isExistLink()) view.openMainScreen();
        }
    }

    public void onLeaveTipsClick() {
        if(isExistLink()) view.openLeaveTipsScreen(order);
    }

    public interface View {

        void closeScreen();

        void showTariff(String localize);

        void showComment(String comment);

        void showDate(String date);

        void showRoute(List<WayPoint> serverObjectList, List<? extends MapAddress> adressList);

        void showPaymentType(PaymentWay paymentWay, String commission);

        void showCarInfo(Trip trip);

        void showProgress(boolean isShow);

        void showErrorMessage();

        void onTextChangePrice(String s);

        void showOverdraftPayment(String amount);

        void showReceipt(Receipt receipt, int totalSpent);

        void openEvaluateScreen(Order order);

        void openLeaveTipsScreen(Order order);

        void showEvaluateButton(boolean isVisible);

        void openMainScreen();

        void showEvaluateTipButton(boolean isVisible);

        void setPhoneNumber(String phoneNumber);

        void setRecipient(String recipient);

    }
}
