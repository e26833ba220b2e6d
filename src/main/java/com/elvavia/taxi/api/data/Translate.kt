package com.elvavia.taxi.api.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One stored translation: a key and its text, both NOT NULL in the Translate table.
 */
@Entity(tableName = "Translate")
data class Translate(
    @PrimaryKey
    val key: String,
    val value: String
)
