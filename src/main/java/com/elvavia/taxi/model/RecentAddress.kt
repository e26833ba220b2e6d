/*
 * Pairs an address with the kind of list it came from, defaulting to ORDER.
 */
package com.elvavia.taxi.model

class RecentAddress(
    val address: Address,
    val type: Type = Type.ORDER
) {
    enum class Type {
        SEARCH,
        ORDER
    }
}
