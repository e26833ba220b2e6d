/*
 * Generic Gson wrapper that unwraps the payload found under the data key.
 */
package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName

class Response<T>(
        @SerializedName("data") val data: T
)
