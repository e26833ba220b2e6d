/*
 * Tracks a read-state row per request uuid, exposes rows as Flowable streams, and prunes rows for
 * requests no longer listed.
 */
package com.elvavia.taxi.storage.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.elvavia.taxi.storage.room.entity.chat.ChatReadMessageEntity
import io.reactivex.Completable
import io.reactivex.Flowable

@Dao
interface ChatReadMessageDao {

    @Query("SELECT * FROM chat_read_messages")
    fun getAll(): Flowable<List<ChatReadMessageEntity>>

    @Query("SELECT * FROM chat_read_messages WHERE request_uuid = :requestId LIMIT 1")
    fun getByRequestId(requestId: String): Flowable<ChatReadMessageEntity>

    /**
     * IGNORE skips a conflicting row instead of overwriting it, which is why update deletes by
     * request id first.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun add(chatReadMessageEntity: ChatReadMessageEntity)

    @Query("DELETE FROM chat_read_messages WHERE request_uuid = :requestId")
    fun removeByRequestId(requestId: String)

    @Query("DELETE FROM chat_read_messages WHERE request_uuid NOT IN (:requestUuids)")
    fun deleteExcludedByRequestUuid(requestUuids: List<String>): Completable

    /**
     * Runs the delete and insert in one transaction, so the replacement commits as a single
     * change.
     */
    @Transaction
    fun update(chatReadMessageEntity: ChatReadMessageEntity) {
        removeByRequestId(chatReadMessageEntity.requestId)
        add(chatReadMessageEntity)
    }

}
