/*
 * Two privacy switches: push notifications and location visibility.
 */
package com.elvavia.taxi.features.useraccount.model

interface UserPrivacy {

    val isPushEnabled: Boolean
    val isLocationVisible: Boolean
}
