/*
 * Pairs a numeric account id with that account's privacy switches.
 */
package com.elvavia.taxi.features.useraccount.model

interface UserSettings {

    val accountId: Long
    val privacy: UserPrivacy
}
