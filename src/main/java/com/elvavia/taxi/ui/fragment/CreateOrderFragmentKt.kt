/*
 * Keys, request codes and limits for the order screen; private ones are visible only within this
 * file, while MAX_ADDRESS and RC_SELECT_ON_MAP are shared.
 */
package com.elvavia.taxi.ui.fragment

private const val EXTRA_NOTIFICATION_ID = "notificationID"

private const val EXTRA_SKIP_FIRST_LOCATION_REQUEST = "skipFirstLocationRequest"

const val MAX_ADDRESS: Int = 5

private const val MAX_ZOOM_LEVEL = 6f

private const val RC_EVALUATE = 123

private const val RC_PLAN_RIDE = 516

const val RC_SELECT_ON_MAP: Int = 101

private const val EXTRA_ORDER_ID = "order_id"
