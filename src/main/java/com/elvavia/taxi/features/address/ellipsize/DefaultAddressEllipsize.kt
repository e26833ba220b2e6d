/*
 * Shortens an address to fit a width by cutting characters just before the first splitter it
 * finds. A splitter matches, ignoring case, only when a space comes before it. The ellipsis goes
 * at that space, and characters before it are removed one at a time until the measured text fits.
 * Without a match, the input comes back unchanged even if it is too wide.
 */
package com.elvavia.taxi.features.address.ellipsize

import com.elvavia.taxi.util.TextSize

class DefaultAddressEllipsize(
    private val splitters: Set<String>
) : AddressEllipsize {

    override fun turn(
        input: String,
        textSize: Float,
        availableWidth: Int
    ): String {
        // Zero width or empty input is returned as is, with no measuring.
        if (availableWidth == 0 || input.isEmpty()) {
            return input
        }
        var resultString = input
        var currentWidth = TextSize(resultString, textSize).width
        if (currentWidth <= availableWidth) {
            return resultString
        }
        val char = '…'
        var fullSplitPosition = -1
        // Splitters are tried in set iteration order, and the first one found wins.
        for (splitter: String in splitters) {
            val splitterString = " $splitter"
            val inputString = input.lowercase()
            val currentSplitter = splitterString.lowercase()
            fullSplitPosition = inputString.indexOf(currentSplitter)
            if (fullSplitPosition == -1) {
                continue
            }
            // The ellipsis goes before the space, so the splitter and everything after it stay
            // visible.
            resultString = StringBuilder(input).insert(fullSplitPosition, char).toString()
            break
        }
        if (fullSplitPosition == -1) {
            return input
        }
        while (currentWidth > availableWidth) {
            val charPosition = resultString.indexOf(char)
            if (charPosition == -1) {
                break
            }
            // For "Long Name ул X", the ellipsis lands at index 9, and each pass deletes the
            // character at index 8. The loop ends at the start of the string even if the text is
            // still too wide.
            val symbolForRemoving = charPosition - 1
            if (symbolForRemoving < 0) {
                break
            }
            resultString = StringBuilder(resultString)
                .delete(symbolForRemoving, charPosition)
                .toString()
            currentWidth = TextSize("$resultString$char", textSize).width
        }
        return resultString
    }

}
