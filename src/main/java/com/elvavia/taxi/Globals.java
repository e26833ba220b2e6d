/*
 * Holds mutable app-wide values shared between screens: device and user strings, address parts,
 * flags, a fare estimate and a history order. Callers reach the single lazily created instance
 * through getInstance. Every value is read and written through a plain getter/setter pair, which
 * stores the given value or reference as is, without validation.
 */
package com.elvavia.taxi;

import com.elvavia.taxi.model.order.Fare;
import com.elvavia.taxi.model.order.Order;

public class Globals {
    /**
     * Declared volatile so that the double-checked creation in getInstance publishes a fully
     * constructed object to other threads.
     */
    private static volatile Globals instance = null;
    private String imei, name, house, tariff,  smsCode, created_price, dialogTime, entranceText;
    /**
     * location starts true and addCardSuccess starts false. The other booleans default to false,
     * the ints to 0, and every reference field stays null until its setter is called.
     */
    private boolean from, location = true, showClearAddress, addCardSuccess = false;
    private int countHeader, order_start, entrance, type;
    private Fare estimate;
    private Order historyOrder;

    public boolean isAddCardSuccess() {
        return addCardSuccess;
    }

    public void setAddCardSuccess(boolean addCardSuccess) {
        this.addCardSuccess = addCardSuccess;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private Globals(){

    }
    public String getDialogTime() {
        return dialogTime;
    }

    public void setDialogTime(String dialogTime) {
        this.dialogTime = dialogTime;
    }

    public String getCreated_price() {
        return created_price;
    }

    public void setCreated_price(String created_price) {
        this.created_price = created_price;
    }


    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public boolean isLocation() {
        return location;
    }

    public void setLocation(boolean location) {
        this.location = location;
    }

    public int getOrder_start() {
        return order_start;
    }

    public void setOrder_start(int order_start) {
        this.order_start = order_start;
    }

    public boolean isFrom() {
        return from;
    }

    public void setFrom(boolean from) {
        this.from = from;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public int getEntrance() {
        return entrance;
    }

    public void setEntrance(int entrance) {
        this.entrance = entrance;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCountHeader() {
        return countHeader;
    }

    public void setCountHeader(int countHeader) {
        this.countHeader = countHeader;
    }

    public String getTariff() {
        return tariff;
    }

    public void setTariff(String tariff) {
        this.tariff = tariff;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public Fare getEstimate() {
        return estimate;
    }

    public void setEstimate(Fare estimate) {
        this.estimate = estimate;
    }

    public String getEntranceText() {
        return entranceText;
    }

    public void setEntranceText(String entranceText) {
        this.entranceText = entranceText;
    }

    public Order getHistoryOrder() {
        return historyOrder;
    }

    public void setHistoryOrder(Order historyOrder) {
        this.historyOrder = historyOrder;
    }

    public boolean isShowClearAddress() {
        return showClearAddress;
    }

    public void setShowClearAddress(boolean showClearAddress) {
        this.showClearAddress = showClearAddress;
    }

    /**
     * Double-checked locking. The outer null check skips the lock once the instance exists. The
     * inner check, made under the class lock, stops two threads that both saw null from each
     * creating their own instance.
     */
    public static Globals getInstance() {
        if (instance == null) {
            synchronized (Globals.class) {
                if (instance == null) {
                    instance = new Globals();
                }
            }
        }

        return instance;
    }
}
