/*
 * Contact data with a photo URL, plus email and phone verification flags.
 */
package com.elvavia.taxi.features.useraccount.model

interface UserContactInfo {

    val photoUrl: String
    val email: String
    val isEmailVerified: Boolean
    val phone: String
    val isPhoneVerified: Boolean
}
