/*
 * Gson-mapped account whose JSON fields sit in nullable private properties, exposed through
 * non-null getters. Every getter applies its default on each read: empty text, false, an empty
 * list, or a new empty nested DTO. Nested values are the DTO types of this package, seen through
 * their model interfaces.
 */
package com.elvavia.taxi.features.useraccount.retrofit.dto

import com.google.gson.annotations.SerializedName
import com.elvavia.taxi.features.useraccount.model.PromotionCode
import com.elvavia.taxi.features.useraccount.model.UserAccount
import com.elvavia.taxi.features.useraccount.model.UserAdditional
import com.elvavia.taxi.features.useraccount.model.UserContactInfo
import com.elvavia.taxi.features.useraccount.model.UserRideProfile

/**
 * Every parameter defaults to null, so Kotlin also generates a no-argument constructor that Gson
 * can call.
 */
class UserAccountDTO(

    @SerializedName(value = "uuid")
    private val _uuid: String? = null,

    @SerializedName(value = "first_name")
    private val _firstName: String? = null,

    @SerializedName(value = "last_name")
    private val _lastName: String? = null,

    @SerializedName(value = "title")
    private val _title: String? = null,

    @SerializedName(value = "email_for_receipts")
    private val _emailForReceipts: String? = null,

    @SerializedName(value = "activated")
    private val _activated: Boolean? = null,

    @SerializedName(value = "contact_info")
    private val _contactInfo: UserContactInfoDTO? = null,

    @SerializedName(value = "additional")
    private val _additional: UserAdditionalDTO? = null,

    @SerializedName(value = "ride_profiles")
    private val _rideProfiles: List<UserRideProfileDTO>? = null,

    @SerializedName(value = "promo_codes")
    private val _promotionCodes: List<PromotionCodeDTO>? = null

) : UserAccount {

    /**
     * Nothing is cached; each read applies the default to the stored field again.
     */
    override val uuid: String get() = _uuid.orEmpty()

    override val firstName: String get() = _firstName.orEmpty()

    override val lastName: String get() = _lastName.orEmpty()

    override val title: String get() = _title.orEmpty()

    override val emailForReceipts: String get() = _emailForReceipts.orEmpty()

    override val activated: Boolean get() = _activated ?: false

    /**
     * A missing contact_info gives a new UserContactInfoDTO on each read, whose getters return
     * empty text or false, so two reads return different objects.
     */
    override val contactInfo: UserContactInfo get() = _contactInfo ?: UserContactInfoDTO()

    /**
     * Same pattern: a missing additional block gives a new, all-default UserAdditionalDTO on each
     * read.
     */
    override val additional: UserAdditional get() = _additional ?: UserAdditionalDTO()

    override val rideProfiles: List<UserRideProfile> get() = _rideProfiles ?: emptyList()

    /**
     * The elements are the PromotionCodeDTO objects Gson built; a missing promo_codes gives an
     * empty list.
     */
    override val promotionCodes: List<PromotionCode> get() = _promotionCodes ?: emptyList()
}
