/*
 * Gson fills each nullable private field from its JSON key, and each UserRideProfile property
 * reads that field and turns an absent or null value into an empty string or false, so callers
 * never receive null.
 */
package com.elvavia.taxi.features.useraccount.retrofit.dto

import com.google.gson.annotations.SerializedName
import com.elvavia.taxi.features.useraccount.model.UserRideProfile

class UserRideProfileDTO(
    @SerializedName("uuid")
    private val _uuid: String? = null,
    @SerializedName("is_default")
    private val _isDefault: Boolean? = null,
    @SerializedName("is_active")
    private val _isActive: Boolean? = null,
    @SerializedName("title")
    private val _title: String? = null,
    @SerializedName("type")
    private val _type: String? = null,
) : UserRideProfile {

    override val uuid: String
        get() = _uuid ?: ""
    override val isDefault: Boolean
        get() = _isDefault ?: false
    override val isActive: Boolean
        get() = _isActive ?: false
    override val title: String
        get() = _title ?: ""
    override val type: String
        get() = _type ?: ""
}
