/*
 * Login reply carrying only the passenger id, read from the "passenger_id" key.
 */
package com.elvavia.taxi.model.register

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("passenger_id") val passengerId: String,
)
