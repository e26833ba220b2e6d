/*
 * Wraps a single display name as a MapAddress that returns that same name for every address type
 * and carries an empty id.
 */
package com.elvavia.taxi.features.address

class DisplayedMapAddress(displayedName: String) : MapAddress {

    override val id = ""
    override val start = displayedName
    override val my = displayedName
    override val map = displayedName
    override val search = displayedName
    override val searchMap = displayedName
    override val details = displayedName
    override val archive = displayedName
    override val receipt = displayedName
}
