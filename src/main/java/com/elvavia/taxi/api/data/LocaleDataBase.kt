/*
 * Builds one shared Room database holding the Translate table and hands out its DAO.
 */
package com.elvavia.taxi.api.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import kotlin.jvm.JvmStatic

@Database(entities = [
    Translate::class
], version = 4, exportSchema = false)
abstract class LocaleDataBase : RoomDatabase() {

    companion object {
        // singleton
        @Volatile
        private var INSTANCE: LocaleDataBase? = null
        @JvmStatic
        fun getDatabase(context: Context): LocaleDataBase {
            // The volatile field is read before taking the lock and read again inside it, so
            // concurrent first callers still build only one database.
            return INSTANCE ?: synchronized(this) {
                // The application context keeps the database from holding an Activity.
                // allowMainThreadQueries lets LocaleDao.translate run its blocking query on the UI
                // thread.
                val instance = INSTANCE ?: Room.databaseBuilder(context.applicationContext, LocaleDataBase::class.java, "word_database")
                        .allowMainThreadQueries()
                        .build()
                INSTANCE = instance
                instance
            }
        }
    }

    abstract fun localeDao(): LocaleDao
}
