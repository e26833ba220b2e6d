/*
 * Non-null MapAddress built from the Gson record, with each missing field set to an empty string.
 * Identity rests on id alone, so it also counts as equal to a MapAddressEntity with the same id.
 */
package com.elvavia.taxi.features.address.cloud.retrofit

import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.storage.room.entity.MapAddressEntity

class MapAddressDTO(
    override val id: String,
    override val archive: String,
    override val details: String,
    override val map: String,
    override val my: String,
    override val receipt: String,
    override val search: String,
    override val searchMap: String,
    override val start: String
) : MapAddress {

    override fun equals(other: Any?): Boolean {
        return (other is MapAddressDTO && id == other.id) || (other is MapAddressEntity && id == other.id)
    }

    /**
     * Hashing only the id matches equals, which compares nothing but the id.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Two records that both lack an id get an empty id and so count as equal.
     */
    constructor(
        address: GsonAddressDTO
    ) : this(
        id = address.id ?: "",
        archive = address.archive ?: "",
        details = address.details ?: "",
        map = address.map ?: "",
        my = address.my ?: "",
        receipt = address.receipt ?: "",
        search = address.search ?: "",
        searchMap = address.searchMap ?: "",
        start = address.start ?: ""
    )

}
