/*
 * Gson-mapped extra account data; each absent field reads as false or empty text, with the default
 * applied on every read.
 */
package com.elvavia.taxi.features.useraccount.retrofit.dto

import com.google.gson.annotations.SerializedName
import com.elvavia.taxi.features.useraccount.model.UserAdditional

class UserAdditionalDTO(

    @SerializedName(value = "is_driver_clicked")
    private val _isDriverClicked: Boolean? = null,

    @SerializedName(value = "last_seen")
    private val _lastSeen: String? = null

) : UserAdditional {

    override val isDriverClicked: Boolean get() = _isDriverClicked ?: false

    override val lastSeen: String get() = _lastSeen.orEmpty()

}
