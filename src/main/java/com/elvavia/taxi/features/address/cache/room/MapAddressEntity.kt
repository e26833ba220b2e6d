/*
 * Room row that stores one map address per id and language. It can be built from any MapAddress;
 * it then expires two days after creation and carries the supported app language. Equality and
 * hashing use only id and language, which matches the composite primary key.
 */
package com.elvavia.taxi.features.address.cache.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import com.elvavia.taxi.App
import com.elvavia.taxi.features.address.MapAddress
import java.util.concurrent.TimeUnit

@Entity(
	tableName = "table_map_address",
	primaryKeys = ["id", "language"],
	indices = [Index("id", "language", unique = true)]
)
class MapAddressEntity(
	@ColumnInfo(name = "id") override val id: String,
	@ColumnInfo(name = "archive") override val archive: String,
	@ColumnInfo(name = "details") override val details: String,
	@ColumnInfo(name = "map") override val map: String,
	@ColumnInfo(name = "my") override val my: String,
	@ColumnInfo(name = "receipt") override val receipt: String,
	@ColumnInfo(name = "search") override val search: String,
	@ColumnInfo(name = "search_map") override val searchMap: String,
	@ColumnInfo(name = "start") override val start: String,
	@ColumnInfo(name = "expired_timestamp") val expiredTimestamp: Long,
	@ColumnInfo(name = "language") val language: String
) : MapAddress {

	/**
	 * Example: built at time T, expiredTimestamp becomes T + 172,800,000 ms, and getActualByIds
	 * returns the row only until then.
	 */
	constructor(mapAddress: MapAddress) : this(
		mapAddress.id,
		mapAddress.archive,
		mapAddress.details,
		mapAddress.map,
		mapAddress.my,
		mapAddress.receipt,
		mapAddress.search,
		mapAddress.searchMap,
		mapAddress.start,
		TimeUnit.DAYS.toMillis(2) + System.currentTimeMillis(),
		App.supportedAppLocale.raw.language
	)

	override fun equals(other: Any?): Boolean {
		return other is MapAddressEntity &&
			this.id == other.id && this.language == other.language
	}

	/**
	 * Adding the two hashes gives equal objects equal hashes. Swapped id and language values
	 * collide, which is permitted.
	 */
	override fun hashCode(): Int {
		var result = id.hashCode()
		result += language.hashCode()
		return result
	}
}
