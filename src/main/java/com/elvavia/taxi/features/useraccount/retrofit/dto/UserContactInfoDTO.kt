/*
 * Gson-mapped contact data whose getters replace missing values with empty text or false.
 * UserAccountDTO also builds it with no arguments when contact_info is absent.
 */
package com.elvavia.taxi.features.useraccount.retrofit.dto

import com.google.gson.annotations.SerializedName
import com.elvavia.taxi.features.useraccount.model.UserContactInfo

/**
 * Every parameter defaults to null, so UserContactInfoDTO() is the all-default object.
 */
class UserContactInfoDTO(

    @SerializedName(value = "photo_url")
    private val _photoUrl: String? = null,

    @SerializedName(value = "email")
    private val _email: String? = null,

    @SerializedName(value = "is_email_verifed")
    private val _isEmailVerified: Boolean? = null,

    @SerializedName(value = "phone")
    private val _phone: String? = null,

    @SerializedName(value = "is_phone_verifed")
    private val _isPhoneVerified: Boolean? = null
    
) : UserContactInfo {

    override val photoUrl: String get() = _photoUrl.orEmpty()

    override val email: String get() = _email.orEmpty()

    /**
     * Evaluated on each read, like the getters around it.
     */
    override val isEmailVerified: Boolean get() = _isEmailVerified ?: false

    override val phone: String get() = _phone.orEmpty()

    /**
     * Reads false both when the server sends false and when the field is missing, so the two cases
     * cannot be told apart.
     */
    override val isPhoneVerified: Boolean get() = _isPhoneVerified ?: false

}
