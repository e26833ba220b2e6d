/*
 * Describes an asset group with its activation window, active flag and detail entries, read from
 * snake_case JSON keys.
 */
package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName

data class Asset(
    val id: String,
    val name: String,
    @SerializedName("activation_time")
    val activationTime: String,
    @SerializedName("deactivation_time")
    val deactivationTime: String,
    @SerializedName("is_active")
    val isActive: Boolean,
    val assets: List<AssetDetails>
)
