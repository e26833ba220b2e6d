/*
 * Splits each text field of a MapAddress into lines once, when the object is built. It then serves
 * single lines by index, either through one getter per address type or through getLine, which
 * picks the getter from a MapAddressType. Every getter follows the same rule: it returns the line
 * at the index if there is one, otherwise an empty string.
 */
package com.elvavia.taxi.features.address.mapaddressmultiline

import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.address.MapAddressType

/**
 * The splitter is used only while the line lists are built and is not kept. With the default "\n",
 * text that uses "\r\n" keeps a trailing "\r" on every line except the last.
 */
class DefaultMapAddressMultiline(
    private val mapAddress: MapAddress,
    splitter: String = "\n"
) : MapAddressMultiline {

    /**
     * Each field is split here once, not on every getter call.
     */
    private val archiveLines = mapAddress.archive.split(splitter)
    private val detailsLines = mapAddress.details.split(splitter)
    private val mapLines = mapAddress.map.split(splitter)
    private val myLines = mapAddress.my.split(splitter)
    private val receiptLines = mapAddress.receipt.split(splitter)
    private val searchLines = mapAddress.search.split(splitter)
    private val searchMapLines = mapAddress.searchMap.split(splitter)
    private val startLines = mapAddress.start.split(splitter)

    /**
     * Each branch hands off to the matching per-type getter, so getLine(MapAddressType.MAP, 1)
     * returns the same as getMapLine(1).
     */
    override fun getLine(type: MapAddressType, index: Int): String =
        when (type) {
            MapAddressType.ARCHIVE ->
                getArchiveLine(index)
            MapAddressType.DETAILS ->
                getDetailsLine(index)
            MapAddressType.MAP ->
                getMapLine(index)
            MapAddressType.MY ->
                getMyLine(index)
            MapAddressType.RECEIPT ->
                getReceiptLine(index)
            MapAddressType.SEARCH ->
                getSearchLine(index)
            MapAddressType.SEARCH_MAP ->
                getSearchMapLine(index)
            MapAddressType.START ->
                getStartLine(index)
        }

    /**
     * Example: archive "Main St 5\nFloor 2" gives "Main St 5" at index 0 and "Floor 2" at index 1.
     * Index 2 or -1 gives "" because getOrNull returns null outside the list.
     */
    override fun getArchiveLine(index: Int): String =
        archiveLines.getOrNull(index)
            ?: if (index == 0) {
                mapAddress.archive
            } else ""

    override fun getDetailsLine(index: Int): String =
        detailsLines.getOrNull(index)
            ?: if (index == 0) {
                mapAddress.details
            } else ""

    override fun getMapLine(index: Int): String =
        mapLines.getOrNull(index)
            ?: if (index == 0) {
                mapAddress.map
            } else ""

    override fun getMyLine(index: Int): String =
        myLines.getOrNull(index)
            ?: if (index == 0) {
                mapAddress.my
            } else ""

    override fun getReceiptLine(index: Int): String =
        receiptLines.getOrNull(index)
            ?: if (index == 0) {
                mapAddress.receipt
            } else ""

    override fun getSearchLine(index: Int): String =
        searchLines.getOrNull(index)
            ?: if (index == 0) {
                mapAddress.search
            } else ""

    override fun getSearchMapLine(index: Int): String =
        searchMapLines.getOrNull(index)
            ?: if (index == 0) {
                mapAddress.searchMap
            } else ""

    override fun getStartLine(index: Int): String =
        startLines.getOrNull(index)
            ?: if (index == 0) {
                mapAddress.start
            } else ""

}
