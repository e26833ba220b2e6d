/*
 * Names each screen or context whose address text MapAddress.of selects.
 */
package com.elvavia.taxi.features.address

enum class MapAddressType {
    ARCHIVE,
    DETAILS,
    MAP,
    MY,
    RECEIPT,
    SEARCH,
    SEARCH_MAP,
    START
}
