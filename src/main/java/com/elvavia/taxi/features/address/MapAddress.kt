/*
 * Describes one address with a separate text for each screen type, plus a lookup that picks the
 * matching property for a given MapAddressType.
 */
package com.elvavia.taxi.features.address

interface MapAddress {

    val id: String
    val start: String
    val my: String
    val map: String
    val search: String
    val searchMap: String
    val details: String
    val archive: String
    val receipt: String

    /**
     * The when covers every enum constant, so adding a MapAddressType value will not compile until
     * a branch is added here.
     */
    fun of(type: MapAddressType): String {
        return when (type) {

            MapAddressType.START -> start
            MapAddressType.MY -> my
            MapAddressType.MAP -> map
            MapAddressType.SEARCH -> search
            MapAddressType.SEARCH_MAP -> searchMap
            MapAddressType.DETAILS -> details
            MapAddressType.ARCHIVE -> archive
            MapAddressType.RECEIPT -> receipt
        }
    }
}
