/*
 * Extra account data: a driver-clicked flag and a last-seen string.
 */
package com.elvavia.taxi.features.useraccount.model

interface UserAdditional {

    val isDriverClicked: Boolean
    val lastSeen: String
}
