/*
 * Request body asking for an auto call to a phone number, sending the country and the Device with
 * it.
 */
package com.elvavia.taxi.model.register

import com.google.gson.annotations.SerializedName

class RequestAutoCall(
    @SerializedName("phone_number")         val phone: String,
    @SerializedName("country")              val country: String,
    @SerializedName("device")               val device: Device,

)
