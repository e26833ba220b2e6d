/*
 * Room queries for cached map addresses. Reads return rows matching the ids and language whose
 * expiry lies after the timestamp. Inserts replace rows with the same key, and deletes remove
 * expired rows.
 */
package com.elvavia.taxi.features.address.cache.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.Companion.REPLACE
import androidx.room.Query
import com.elvavia.taxi.App
import com.elvavia.taxi.storage.room.entity.MapAddressEntity
import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface AddressDao {

	@Query(
		"SELECT * FROM table_map_address " +
			"WHERE id IN (:ids) AND (expired_timestamp > :timestamp) AND (language = :language)"
	)
	fun getActualByIds(
		ids: List<String>,
		timestamp: Long = System.currentTimeMillis(),
		language: String = App.appLocale.raw.language
	): Single<List<MapAddressEntity>>

	@Insert(onConflict = REPLACE)
	fun insertAll(addresses: List<MapAddressEntity>): Completable

	/**
	 * Both comparisons are strict, so a row whose expired_timestamp equals the timestamp is
	 * neither read nor deleted.
	 */
	@Query("DELETE FROM table_map_address WHERE expired_timestamp < :timestamp")
	fun deleteOld(timestamp: Long = System.currentTimeMillis()): Completable
}
