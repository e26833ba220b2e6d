/*
 * Stores translations in a Room table and turns a key into display text, either blocking or as an
 * Rx stream. Both lookups run the same query by key, and both return the key itself when no row
 * matches.
 */
package com.elvavia.taxi.api.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Maybe
import io.reactivex.Single

@Dao
interface LocaleDao {

    /**
     * Rows that conflict with existing ones are overwritten, so reloading a word list updates the
     * stored texts.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(words: List<Translate>?)

    @Query("SELECT * FROM translate where `key` = :key")
    operator fun get(key: String): Translate?

    @Query("SELECT * FROM translate where `key` = :key")
    fun getAsync(key: String): Maybe<Translate>

    // Falls back to the key itself when no translation is stored
    fun translate(key: String): String {
        val result = get(key)
        return result?.value ?: key
    }

    fun translateAsync(key: String): Single<String> {
        return getAsync(key)
            .toSingle(Translate(key, key))
            .map {
                it.value
            }
    }
}
