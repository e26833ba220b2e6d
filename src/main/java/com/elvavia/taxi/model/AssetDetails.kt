/*
 * Describes one versioned asset entry: its type, format and URL.
 */
package com.elvavia.taxi.model

data class AssetDetails(
    val id: String,
    val version: Long,
    val type: String,
    val format: String,
    val url: String
)
