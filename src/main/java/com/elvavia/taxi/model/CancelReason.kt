/*
 * Holds a cancel reason read from JSON, with an optional loc_display_name.
 */
package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName

data class CancelReason(
    @SerializedName("id")
    val id:String,
    @SerializedName("name")
    val name:String,
    @SerializedName("loc_display_name")
    val locDisplayName:String?,
) {
    /**
     * It is declared in the body, so equals, hashCode, toString and copy ignore it.
     */
    var checked: Boolean = false
}
