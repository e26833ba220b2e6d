/*
 * Holds constants shared between screens: integer request codes for starting activities for a
 * result and string keys for Intent extras and stored values.
 */
package com.elvavia.taxi.util;

/**
 * Key für Extras
 */

public class KeyClass {
    /**
     * Results are matched only by this number, so codes handled by the same caller must stay
     * distinct.
     */
    public static final int REQUEST_ADDRESS_GET = 2;
    public static final int REQUEST_REGISTRATION = 3;
    public static final int RESULT_USER_RIDE_ADDRESSES_LIST = 4;
    public static final int REQUEST_SETTINGS = 9;
    public static final int REQUEST_OPTIONS_RIDE = 12;
    public static final int REQUEST_RECENT_HISTORY_RIDE = 15;
    public static final int REQUEST_ADD_NEW_ADDRESS = 16;

    /**
     * Sender and receiver must use the same constant; a differing key string silently yields no
     * extra.
     */
    public static final String EXTRA_SHOW_COORDINATES = "extra_show_coordinates";
    public static final String EXTRA_ADDRESS_OBJECT = "extra_address_object";
    public static final String EXTRA_USER_RIDE_ADDRESSES_LIST = "user_ride_addresses_list";
    public static final String EXTRA_ADDRESS_OBJECT_FROM = "extra_address_object_from";
    public static final String EXTRA_OPTIONS_RIDE_OBJECTS = "options_ride_objects";
    public static final String EXTRA_ORDER_COMPLETE_OBJECT = "extra_order_complete_object";
    public static final String EXTRA_CITY_OBJECT = "extra_city_object";
    public static final String EXTRA_CITY = "extra_city";
    public static final String EXTRA_IS_FROM_SPLASH_SCREEN = "is_from_splash_screen";
    public static final String EXTRA_IS_START_ADDRESS_CHANGES = "extra_is_start_address_changes";
    /**
     * The stored key text does not match the constant name, so look it up by constant, not by
     * text.
     */
    public static final String EXTRA_IS_LOG_OUT_USER = "extra_if_logout_user";
    public static final String EXTRA_CHANGE_NUMBER_PHONE = "change_number_phone";

    /**
     * Unlike the other keys this is not final, so any code can reassign it and all later readers
     * see the new value.
     */
    public static String KEY_CURRENT_PHONE = "current_phone";

}
