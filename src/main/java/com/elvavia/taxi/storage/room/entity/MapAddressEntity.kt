/*
 * Stores a map address with its expiry time and language so AddressDao can cache per-language
 * copies. The copy constructor stamps expiry at now plus 172,800,000 ms and takes the language
 * from App.supportedAppLocale. Equality and hashing consider only id and language, matching the
 * composite primary key.
 */
package com.elvavia.taxi.storage.room.entity

import androidx.room.Entity
import com.elvavia.taxi.App
import com.elvavia.taxi.features.address.MapAddress
import java.util.concurrent.TimeUnit

@Entity(tableName = "maps_address", primaryKeys = ["id", "language"])
class MapAddressEntity(
    override val id: String,
    override val archive: String,
    override val details: String,
    override val map: String,
    override val my: String,
    override val receipt: String,
    override val search: String,
    override val searchMap: String,
    override val start: String,
    val expiredTimestamp: Long,
    val language: String
) : MapAddress {

    // Cached copy expires two days after creation
    constructor(mapAddress: MapAddress) : this(
        id = mapAddress.id,
        archive = mapAddress.archive,
        details = mapAddress.details,
        map = mapAddress.map,
        my = mapAddress.my,
        receipt = mapAddress.receipt,
        search = mapAddress.search,
        searchMap = mapAddress.searchMap,
        start = mapAddress.start,
        expiredTimestamp = TimeUnit.DAYS.toMillis(2) + System.currentTimeMillis(),
        language = App.supportedAppLocale.raw.language
    )

    override fun equals(other: Any?): Boolean {
        return other is MapAddressEntity && id == other.id && language == other.language
    }

    /**
     * Summing the two hashes keeps equal entities' hashes equal; id "a" with language "b" and id
     * "b" with language "a" collide but stay unequal.
     */
    override fun hashCode(): Int {
        return id.hashCode() + language.hashCode()
    }

}
