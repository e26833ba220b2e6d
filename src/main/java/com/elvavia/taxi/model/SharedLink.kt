/*
 * Gson model for a shared link reply, whose url may be null.
 */
package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName

class SharedLink(
    @SerializedName("url") val url: String?
)
