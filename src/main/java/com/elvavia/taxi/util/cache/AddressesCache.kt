/*
 * Caches address lists per service and user phone in memory, dropping all entries when too many
 * distinct phones appear.
 */
package com.elvavia.taxi.util.cache

import com.elvavia.taxi.model.Address
import com.elvavia.taxi.util.UserSettingsPref

class AddressesCache(
    private val maxPhones: Int,
    initialCache: Map<Key, List<Address>> = emptyMap(),
) {

    data class Key(
        val serviceId: Long,
        val userPhone: String = UserSettingsPref.getPhone(),
    )

    private val cache = initialCache.toMutableMap()

    operator fun contains(key: Key): Boolean {
        return cache.containsKey(key)
    }

    operator fun get(key: Key): List<Address> {
        return cache[key] ?: emptyList()
    }

    fun put(key: Key, addresses: List<Address>) {
        // Counts distinct phones including the new key; with maxPhones 2 and phones A and B
        // cached, putting C gives 3 and clears everything first.
        val userPhones = (cache.keys + key)
            .map { k -> k.userPhone }
            .toSet()
        if (userPhones.size > maxPhones) cache.clear()

        cache[key] = addresses
    }
}
