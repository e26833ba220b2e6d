/*
 * Looks up chat rows by request uuid, returning either entities or just their ids, and bulk
 * inserts or prunes them.
 */
package com.elvavia.taxi.storage.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.elvavia.taxi.storage.room.entity.chat.ChatUpdateEntity
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface ChatUpdateDao {

    @Query("SELECT * FROM chat_update where request_uuid = :requestUUID")
    fun getByRequestUUID(requestUUID: String): Flowable<List<ChatUpdateEntity>>

    /**
     * Room's Single signals an error rather than a value when no row matches.
     */
    @Query("SELECT id from chat_update WHERE request_uuid = :requestUUID LIMIT 1")
    fun getChatId(requestUUID: String): Single<Long>

    @Query("SELECT id from chat_update WHERE request_uuid IN (:requestUUIDs)")
    fun getChatIds(requestUUIDs: List<String>): Single<List<Long>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun add(entities: List<ChatUpdateEntity>): Completable

    /**
     * Keeps only rows for the listed uuids; SQLite treats NOT IN over an empty list as true, so an
     * empty list clears the table.
     */
    @Query("DELETE FROM chat_update WHERE request_uuid NOT IN (:requestUUIDs)")
    fun deleteExcludedByRequestUuid(requestUUIDs: List<String>): Completable

}
