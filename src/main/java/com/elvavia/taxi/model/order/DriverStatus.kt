/*
 * Gson maps the JSON strings busy and free onto these constants.
 */
package com.elvavia.taxi.model.order

import com.google.gson.annotations.SerializedName

enum class DriverStatus {
    @SerializedName("busy") BUSY,
    @SerializedName("free") FREE
}
