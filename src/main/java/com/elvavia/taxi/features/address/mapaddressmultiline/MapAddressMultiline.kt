/*
 * Declares read access to one line of a map address by index, either per address type or through
 * getLine, and always returns a String, never null.
 */
package com.elvavia.taxi.features.address.mapaddressmultiline

import com.elvavia.taxi.features.address.MapAddressType

interface MapAddressMultiline {
    fun getLine(type: MapAddressType, index: Int): String

    fun getArchiveLine(index: Int): String

    fun getDetailsLine(index: Int): String

    fun getMapLine(index: Int): String

    fun getMyLine(index: Int): String

    fun getReceiptLine(index: Int): String

    fun getSearchLine(index: Int): String

    fun getSearchMapLine(index: Int): String

    fun getStartLine(index: Int): String
}
