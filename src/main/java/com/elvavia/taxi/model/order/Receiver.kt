/*
 * Holds an order receiver's name and phone, both nullable when JSON omits them.
 */
package com.elvavia.taxi.model.order

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Receiver(
        @SerializedName("name") val name: String?,
        @SerializedName("phone_number") val phoneNumber: String?
) : Serializable
