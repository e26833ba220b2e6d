/*
 * Gson model of a selectable reason with an id, display type and name.
 */
package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName

data class EvaluateReason(
    @SerializedName("id")
    val id: String,
    @SerializedName("display_type")
    val type: String = "",
    @SerializedName("loc_name")
    val locName: String?,
) {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it; it starts false.
     */
    var checked: Boolean = false
}
