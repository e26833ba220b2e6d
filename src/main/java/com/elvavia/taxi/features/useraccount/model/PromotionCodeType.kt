/*
 * Promotion code kinds; Gson maps each lowercase JSON value to its constant through the
 * SerializedName tags.
 */
package com.elvavia.taxi.features.useraccount.model

import com.google.gson.annotations.SerializedName

enum class PromotionCodeType {
    @SerializedName("all")
    ALL,

    @SerializedName("personal")
    PERSONAL,

    @SerializedName("segment")
    SEGMENT,

    @SerializedName("new_users")
    NEW_USERS
}
