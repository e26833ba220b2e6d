package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName

/**
 * Paging data of a list response.
 */
class Meta(
    @SerializedName("last_page")
    val lastPage: Int
)
