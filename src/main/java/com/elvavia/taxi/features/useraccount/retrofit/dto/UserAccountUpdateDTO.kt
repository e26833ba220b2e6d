/*
 * Request body for the account update. Empty inputs are stored as null in the serialized fields,
 * so the JSON does not carry empty text for values not given. The interface getters turn null back
 * into empty text.
 */
package com.elvavia.taxi.features.useraccount.retrofit.dto

import com.google.gson.annotations.SerializedName
import com.elvavia.taxi.features.useraccount.model.UserAccountUpdate

class UserAccountUpdateDTO(
    firstName: String = "",
    lastName: String = "",
    emailForReceipts: String = "",
    title: String = ""
) : UserAccountUpdate {

    /**
     * Copies the four fields from another UserAccountUpdate, so the same empty-to-null rule
     * applies to them.
     */
    constructor(account: UserAccountUpdate) : this(
        account.firstName,
        account.lastName,
        account.emailForReceipts,
        account.title
    )

    /**
     * Empty text becomes null; any non-empty name is kept as given.
     */
    @SerializedName(value = "first_name")
    val _firstName = firstName.ifEmpty { null }

    @SerializedName(value = "last_name")
    val _lastName = lastName.ifEmpty { null }

    @SerializedName(value = "email_for_receipts")
    val _emailForReceipts = emailForReceipts.ifEmpty { null }

    @SerializedName(value = "title")
    val _title = title.ifEmpty { null }


    /**
     * Round trip: empty input becomes a null field and reads back as empty text.
     */
    override val firstName: String get() = _firstName.orEmpty()

    override val lastName: String get() = _lastName.orEmpty()

    override val emailForReceipts: String get() = _emailForReceipts.orEmpty()

    override val title: String get() = _title.orEmpty()

}
