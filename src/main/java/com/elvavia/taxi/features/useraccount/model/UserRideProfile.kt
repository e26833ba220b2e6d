/*
 * One ride profile of an account, marked as default and as active.
 */
package com.elvavia.taxi.features.useraccount.model

interface UserRideProfile {

    val uuid: String
    val title: String
    val type: String
    val isDefault: Boolean
    val isActive: Boolean
}
