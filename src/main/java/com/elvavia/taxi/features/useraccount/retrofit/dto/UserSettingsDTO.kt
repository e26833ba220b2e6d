/*
 * Gson fills this UserSettings model from JSON, and its properties substitute defaults when a
 * field is absent or null.
 */
package com.elvavia.taxi.features.useraccount.retrofit.dto

import com.google.gson.annotations.SerializedName
import com.elvavia.taxi.features.useraccount.model.UserPrivacy
import com.elvavia.taxi.features.useraccount.model.UserSettings

class UserSettingsDTO(
    @SerializedName("privacy")
    private val _privacy: UserPrivacyDTO? = null,
    @SerializedName("account_id")
    private val _accountId: Long? = null,
) : UserSettings {

    /**
     * A missing privacy object becomes a new default-built UserPrivacyDTO, and a missing account
     * id becomes 0.
     */
    override val privacy: UserPrivacy
        get() = _privacy ?: UserPrivacyDTO()
    override val accountId: Long
        get() = _accountId ?: 0L
}
