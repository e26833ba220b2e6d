/*
 * Overdraft reply holding its id and its raw status string.
 */
package com.elvavia.taxi.model.payment

import com.google.gson.annotations.SerializedName

data class OverdraftResponse(
    @SerializedName("id")
    val id: String,
    @SerializedName("status")
    val status: String
)
