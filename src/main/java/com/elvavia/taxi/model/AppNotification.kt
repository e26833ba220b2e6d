/*
 * Holds one app notification's text, image and flags; only ttl and isRead can change after
 * construction.
 */
package com.elvavia.taxi.model

import java.io.Serializable

data class AppNotification(
    val id: String,
    val title: String,
    val shortDescription: String,
    var ttl: String,
    val description: String? = null,
    val image: String? = null,
    val important: Boolean = false,
    var isRead: Boolean = false
) : Serializable
