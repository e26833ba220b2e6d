/*
 * Queues unsent chat messages, streaming them in full or per chat and removing them singly, in
 * bulk, or for chats outside a given id set.
 */
package com.elvavia.taxi.storage.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.elvavia.taxi.storage.room.entity.chat.UnsentMessageEntity
import io.reactivex.Completable
import io.reactivex.Flowable

@Dao
interface UnsentMessagesDao {

    @Query("SELECT * FROM unsent_messages")
    fun getAll(): Flowable<List<UnsentMessageEntity>>

    @Query("SELECT * FROM unsent_messages where chat_id = :chatId")
    fun getByChatId(chatId: Long): Flowable<List<UnsentMessageEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun add(message: UnsentMessageEntity): Completable

    @Delete
    fun remove(message: UnsentMessageEntity): Completable

    @Delete
    fun removeAll(messages: List<UnsentMessageEntity>): Completable

    /**
     * chatIds can be the ids getChatIds returns, dropping messages for chats no longer kept.
     */
    @Query("DELETE FROM unsent_messages WHERE chat_id NOT IN (:chatIds)")
    fun deleteExcludedByChatIds(chatIds: List<Long>): Completable

}
