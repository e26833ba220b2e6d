/*
 * The account fields a client sends back through the PUT update.
 */
package com.elvavia.taxi.features.useraccount.model

interface UserAccountUpdate {

    val firstName: String
    val lastName: String
    val emailForReceipts: String
    val title: String
}
