/*
 * Gson wrapper whose data list is null when the key is absent.
 */
package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName

class FallbackDebtsWithRequestResponse(
    @SerializedName("data")
    val data: List<FallbackDebtWithRequest>?
)
