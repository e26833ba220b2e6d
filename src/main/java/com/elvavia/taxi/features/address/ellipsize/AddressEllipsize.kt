package com.elvavia.taxi.features.address.ellipsize

/**
 * Shortens an address to fit availableWidth at the given textSize.
 */
interface AddressEllipsize {
    /**
     * @param input - input string 
     * @param textSize - text size
     * @param availableWidth - available width
     * @return A string containing the address with added '...'
     * */
    fun turn(input: String, textSize: Float, availableWidth: Int): String
}
