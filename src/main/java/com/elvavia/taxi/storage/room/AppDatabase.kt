/*
 * Defines the Room database over four entity tables and lazily builds one shared instance with
 * double-checked locking. The first getInstance call deletes a leftover database file, then opens
 * the current one with destructive fallbacks, so a schema version change without a migration wipes
 * and recreates tables rather than failing. Callers reach the tables only through the DAO
 * properties.
 */
package com.elvavia.taxi.storage.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.elvavia.taxi.App
import com.elvavia.taxi.storage.room.dao.AddressDao
import com.elvavia.taxi.storage.room.dao.ChatReadMessageDao
import com.elvavia.taxi.storage.room.dao.ChatUpdateDao
import com.elvavia.taxi.storage.room.dao.UnsentMessagesDao
import com.elvavia.taxi.storage.room.entity.MapAddressEntity
import com.elvavia.taxi.storage.room.entity.chat.ChatReadMessageEntity
import com.elvavia.taxi.storage.room.entity.chat.ChatUpdateEntity
import com.elvavia.taxi.storage.room.entity.chat.UnsentMessageEntity

@Database(
    entities = [
        MapAddressEntity::class,
        ChatUpdateEntity::class,
        ChatReadMessageEntity::class,
        UnsentMessageEntity::class
    ],
    version = AppDatabase.VERSION
)
abstract class AppDatabase : RoomDatabase() {

    companion object {
        /**
         * Bumping this after an entity change triggers the destructive rebuild, and it also bounds
         * the version list passed to the builder.
         */
        const val VERSION = 4

        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getInstance(): AppDatabase {
            val instance = INSTANCE ?: synchronized(this) {
                // Re-checks under the lock so a thread that waited does not build a second
                // instance.
                INSTANCE?.let { return it }
                removeOldDatabase()
                Room.databaseBuilder(
                    App.instance,
                    AppDatabase::class.java, "taxi-838.db"
                )
                    .fallbackToDestructiveMigration()
                    .fallbackToDestructiveMigrationOnDowngrade()
                    .fallbackToDestructiveMigrationFrom(*(1..VERSION).toList().toIntArray())
                    .build()
                    .also { INSTANCE = it }
            }
            return instance
        }

        // Drops the database file left over from the former address cache
        private fun removeOldDatabase() {
            App.instance.run {
                if (databaseList().contains("address-database")) {
                    deleteDatabase("address-database")
                }
            }
        }
    }

    abstract val addressDao: AddressDao

    abstract val chatUpdateDao: ChatUpdateDao

    abstract val chatReadMessageDao: ChatReadMessageDao

    abstract val unsentMessageDao: UnsentMessagesDao

}
