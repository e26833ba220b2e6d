/*
 * Read-only view of a passenger account; UserAccountDTO fills it from JSON and replaces missing
 * values with empty text, false or empty lists.
 */
package com.elvavia.taxi.features.useraccount.model

interface UserAccount {

    val uuid: String
    val firstName: String
    val lastName: String
    val title: String
    val emailForReceipts: String
    val activated: Boolean
    val contactInfo: UserContactInfo
    val additional: UserAdditional
    val rideProfiles: List<UserRideProfile>
    val promotionCodes: List<PromotionCode>
}
