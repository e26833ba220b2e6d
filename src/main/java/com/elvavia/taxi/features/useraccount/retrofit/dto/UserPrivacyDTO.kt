/*
 * Gson-mapped privacy switches. A missing field reads as false, so push and location visibility
 * count as off unless the JSON turns them on.
 */
package com.elvavia.taxi.features.useraccount.retrofit.dto

import com.google.gson.annotations.SerializedName
import com.elvavia.taxi.features.useraccount.model.UserPrivacy

class UserPrivacyDTO(

    @SerializedName(value = "is_push_enabled")
    private val _isPushEnabled: Boolean? = null,

    @SerializedName(value = "is_location_visible")
    private val _isLocationVisible: Boolean? = null
    
) : UserPrivacy {

    override val isPushEnabled: Boolean get() = _isPushEnabled ?: false

    override val isLocationVisible: Boolean get() = _isLocationVisible ?: false

}
