/*
 * Caches map addresses per id and language, serving only unexpired rows and purging expired ones
 * on request.
 */
package com.elvavia.taxi.storage.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.elvavia.taxi.App
import com.elvavia.taxi.storage.room.entity.MapAddressEntity
import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface AddressDao {

    /**
     * REPLACE lets a refreshed address overwrite the row with the same id and language, resetting
     * its expiry.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(addresses: List<MapAddressEntity>): Completable

    @Query("SELECT * FROM maps_address WHERE (id in (:ids) and language = :language)  and (expiredTimestamp > :timestamp)")
    fun getActualByIds(
        ids: List<String>,
        timestamp: Long = System.currentTimeMillis(),
        language: String = App.appLocale.raw.language,
    ): Single<List<MapAddressEntity>>

    /**
     * A row whose expiry equals the timestamp is neither returned by getActualByIds nor deleted
     * here.
     */
    @Query("delete from maps_address where expiredTimestamp < :timestamp")
    fun deleteOld(timestamp: Long = System.currentTimeMillis()): Completable

}
