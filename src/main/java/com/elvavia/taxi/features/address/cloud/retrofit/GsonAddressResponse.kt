/*
 * Top-level JSON body, whose result list may be missing and so arrive as null.
 */
package com.elvavia.taxi.features.address.cloud.retrofit

import com.google.gson.annotations.SerializedName

class GsonAddressResponse(@SerializedName("result") val result: List<GsonAddressDTO>?)
