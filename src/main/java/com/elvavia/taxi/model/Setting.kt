/*
 * Lists the server setting keys as string constants and defines Setting, the key/value pair Gson
 * reads for each entry. The constants carry no type, default or unit and only name keys. A
 * constant's text must match the server's key exactly: changing that text points it at a different
 * key, while renaming the constant itself changes nothing.
 */
package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName

/**
 * Constant names need not echo their keys. AUTO_CALL_ENABLED names the key
 * system_auth_by_call_enable, so match server data by key text, not by constant name.
 */
const val AUTO_CALL_ENABLED = "system_auth_by_call_enable"
const val AUTH_PRIORITY = "system_auth_channel_priority"
const val BONUS_ENABLED = "accounting_enabled_passenger_bonuses"
const val CARD_ENABLED = "accounting_enabled_card_payment"
const val SHOW_USER_ADDRESSES = "passenger_app_show_user_addresses"
const val SHOW_RATE_DIALOG = "passenger_app_show_rate_dialog"
const val SHOW_RATE_DIALOG_REVIEW_COUNT = "passenger_app_rate_dialog_reviews_count"
const val DYNAMIC_PUSH_ENABLED = "passenger_app_dynamic_push_enable"
const val DYNAMIC_PUSH_NOTIFICATION_ENABLED = "notifications_passenger_app_dynamic_push_enable"
const val DISPLAY_RECENT_ADDRESSES = "passenger_app_display_recent_addresses"
const val MAX_ORDERS = "requests_passenger_app_limit"
/**
 * The preorder keys form a min/max pair plus a sending lead time. No units are encoded here, so
 * compare them only after parsing all of them the same way.
 */
const val START_SEARCHING_CAR_BEFORE = "requests_preorder_sending"
const val MIN_PREORDER_TIME = "requests_preorder_min_time"
const val MAX_PREORDER_TIME = "requests_preorder_max_time"

/**
 * The key text includes the _v3 suffix and must keep it.
 */
const val ENABLED_GOOGLE_PAY = "accounting_google_pay_enabled_v3"

/**
 * Names a minimal app version key. Its value arrives as text and has to be parsed before any
 * version comparison.
 */
const val MIN_VERSION_PAYMENT_METHOD_TEXT = "passenger_app_minimal_version_android_payment_method_text_display"

const val ACCOUNTING_CARD_PAYMENT_MAX_REQUEST_AMOUNT = "accounting_card_payment_max_request_amount"

/**
 * Min and max bound the tip range. The natural and percent value keys each name a list, which
 * arrives as one text value that has to be split.
 */
const val TIP_MIN_VALUE = "passenger_app_trip_tips_min_value"
const val TIP_MAX_VALUE = "passenger_app_trip_tips_max_value"
const val TIP_NATURAL_VALUES = "passenger_app_trip_tips_natural_values"
const val TIP_PERCENT_VALUES = "passenger_app_trip_tips_percent_values"
const val TIP_MIN_VALUE_TO_SHOW_PERCENT = "passenger_app_trip_tips_percent_values_min_amount"
const val LEAVE_TIPS_ENABLED = "passenger_app_trip_tips_enabled"

const val PASSENGER_APP_TRIP_NOT_FOR_ME = "passenger_app_trip_not_for_me"
const val PASSENGER_APP_USE_SPRING_ICON_PACK = "passenger_app_use_spring_icon_pack"

/**
 * These keys share the prefix passenger_app_fare_added_value_control_, while the three
 * APP_FARE_ADD_VALUE_ keys below use the different prefix passenger_app_fare_add_value_, so the
 * two groups are separate settings.
 */
const val APP_FARE_CONTROL_ENABLED = "passenger_app_fare_added_value_control_enabled"
const val APP_FARE_CONTROL_SUGGEST_ENABLED = "passenger_app_fare_added_value_control_suggest_enabled"
const val APP_FARE_CONTROL_SUGGEST_BASE_VALUE = "passenger_app_fare_added_value_control_suggest_base_value"
const val APP_FARE_CONTROL_SUGGEST_PERCENT = "passenger_app_fare_added_value_control_suggest_percent"
const val APP_FARE_CONTROL_SUGGEST_DELAY_MINUTES = "passenger_app_fare_added_value_control_suggest_delay_minutes"
const val APP_FARE_CONTROL_ALLOW_NEGATIVE = "passenger_app_fare_added_value_control_allow_negative"
const val APP_FARE_CONTROL_SURGE_TITLE = "passenger_app_fare_added_value_control_surge_title"
const val APP_FARE_CONTROL_SURGE_BODY = "passenger_app_fare_added_value_control_surge_body"
const val APP_FARE_CONTROL_SUGGEST_TEXT = "passenger_app_fare_added_value_control_suggest_text"

const val APP_FARE_ADD_VALUE_SUGGEST_ENABLED = "passenger_app_fare_add_value_suggest_enabled"
const val APP_FARE_ADD_VALUE_SUGGEST_TEXT = "passenger_app_fare_add_value_suggest_text"
const val APP_FARE_ADD_VALUE_SUGGEST_DELAY_SECONDS = "passenger_app_fare_add_value_suggest_delay_seconds"

/**
 * APP_TRIP_CANCEL_LIMIT names a per-request limit, which is separate from the on/off key above it.
 */
const val APP_TRIP_CANCEL_ENABLED = "passenger_app_trip_cancel_enabled"
const val APP_TRIP_CANCEL_LIMIT = "passenger_app_trip_cancel_limit_per_request"
const val APP_REQUEST_TIME_OPTION = "passenger_app_request_time_display_option"

const val SHOW_NEAREST_CABS = "passenger_app_show_nearest_cabs"
const val SHOW_DRIVER_STATUS = "passenger_app_show_driver_status"
/**
 * These two keys use the trips_ prefix rather than passenger_app_, and PHONE_ENABLED below uses
 * accounting_.
 */
const val SHOW_CHAT = "trips_show_chat"
const val SHARE_LOCATION_WITH_DRIVER = "trips_share_location_with_driver"
const val PHONE_ENABLED = "accounting_enabled_phone_payment"

const val VALENTINES_THEME_ENABLED = "passenger_app_valentines_day_theme_enabled"
const val APP_USE_NEW_YEAR_ICON_PACK = "passenger_app_use_new_year_icon_pack"
const val SHOW_COMPLAINT = "passenger_route_complaint_enable"
const val SHOW_DISCOUNT = "passenger_app_show_discount"
const val SHOW_PROMOTION_CODES = "passenger_app_show_promo_codes"
const val SHOW_DELIVERY = "passenger_app_show_delivery_button"
const val SHOW_INTERCITY = "passenger_app_show_intercity_button"
const val SHOW_PRODUCT_BONUS_VALUE = "passenger_app_show_product_bonus_value"
/**
 * The overdraft texts cover the manual, down time, from-request, default and fare-change cases.
 * The surcharge keys after them repeat three of these cases under post_payment_ keys.
 */
const val OVERDRAFT_MANUAL_TEXT = "passenger_app_overdraft_manual_text"
const val OVERDRAFT_DOWN_TIME_TEXT = "passenger_app_overdraft_down_time_text"
const val OVERDRAFT_FROM_REQUEST_TEXT = "passenger_app_overdraft_manual_from_request_text"
const val OVERDRAFT_DEFAULT_TEXT = "passenger_app_overdraft_default_text"
const val OVERDRAFT_FARE_CHANGE_TEXT = "passenger_app_overdraft_fare_change_text"
const val SURCHARGE_DOWN_TIME_TEXT = "passenger_app_post_payment_down_time_text"
const val SURCHARGE_DEFAULT_TEXT = "passenger_app_post_payment_default_text"
const val SURCHARGE_FARE_CHANGE_TEXT = "passenger_app_post_payment_fare_change_text"
/**
 * Colour keys come in light and dark theme pairs for background and text, so read both members of
 * a pair together.
 */
const val CARD_NOTIFICATION_BG_COLOR_LIGHT = "passenger_app_payment_method_title_light_theme_background_color"
const val CARD_NOTIFICATION_BG_COLOR_DARK = "passenger_app_payment_method_title_dark_theme_background_color"
const val CARD_NOTIFICATION_TEXT_COLOR_LIGHT = "passenger_app_payment_method_title_light_theme_text_color"
const val CARD_NOTIFICATION_TEXT_COLOR_DARK = "passenger_app_payment_method_title_dark_theme_text_color"
const val CARD_NOTIFICATION_TEXT = "passenger_app_payment_method_title_text"
const val SHOW_CARD_NOTIFICATION = "passenger_app_payment_method_title_enable"
const val CURFEW_ACTIVE_TEXT = "passenger_app_curfew_is_active_text"
const val SHARE_TRIP_ENABLE = "passenger_app_share_trip_enable"
/**
 * An enable flag and a radius for pinning near recent addresses. The radius arrives as text, like
 * every Setting value.
 */
const val PIN_NEAR_RECENT_ADDRESS_ENABLE = "passenger_app_pin_near_recent_address_enable"
const val PIN_NEAR_RECENT_ADDRESS_RADIUS = "passenger_app_pin_near_recent_address_radius"
/**
 * Cash payment suggestion keys cover the popup title and body, the inline title and body, an
 * enable flag and a delay. CAR_SEARCH_CHANGE_PAYMENT_ENABLED instead names the
 * payment_method_change_allowed key.
 */
const val CAR_SEARCH_CHANGE_PAYMENT_POPUP_TITLE = "passenger_app_cash_payment_type_suggestion_popup_title"
const val CAR_SEARCH_CHANGE_PAYMENT_POPUP_BODY = "passenger_app_cash_payment_type_suggestion_popup_body"
const val CAR_SEARCH_CHANGE_PAYMENT_SUGGESTION_TITLE = "passenger_app_cash_payment_type_suggestion_title"
const val CAR_SEARCH_CHANGE_PAYMENT_SUGGESTION_BODY = "passenger_app_cash_payment_type_suggestion_body"
const val CAR_SEARCH_CHANGE_PAYMENT_SUGGESTION_ENABLED = "passenger_app_cash_payment_type_suggestion_enabled"
const val CAR_SEARCH_CHANGE_PAYMENT_SUGGESTION_DELAY = "passenger_app_cash_payment_type_suggestion_delay"
const val CAR_SEARCH_CHANGE_PAYMENT_ENABLED = "passenger_app_payment_method_change_allowed"

/**
 * This is the only key here with the chat_ prefix.
 */
const val CHAT_SUGGESTIONS = "chat_passenger_message_tips"

/**
 * One server setting, keyed by one of the constants above. value is always text, e.g. "1" for a
 * flag or "5,10,15" for a list, and may be null.
 */
class Setting(
    @SerializedName("key")
    val key: String,
    @SerializedName("value")
    val value: String?
)
