/*
 * Request body that pairs a passenger id and an SMS code with the Device that sent them.
 */
package com.elvavia.taxi.model.register

import com.google.gson.annotations.SerializedName

class LoginConfirmRequest(
    @SerializedName("passenger_id")         val passengerid: String,
    @SerializedName("code")                 val smsCode: String,
    @SerializedName("device")               val device: Device,
)
