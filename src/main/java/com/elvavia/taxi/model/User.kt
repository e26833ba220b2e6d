/*
 * Immutable user record Gson fills from the id and phone_number keys.
 */
package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName

data class User(@SerializedName("id") val id: String,
                @SerializedName("phone_number") val phone: String)
