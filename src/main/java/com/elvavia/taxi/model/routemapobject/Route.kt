/*
 * Holds a route's duration and geometry string; the no-arg constructor sets the defaults first, so
 * keys missing from the JSON stay 0.0 and empty.
 */
package com.elvavia.taxi.model.routemapobject

import com.google.gson.annotations.SerializedName

class Route {
    @SerializedName("duration")
    var duration = 0.0

    @JvmField
    @SerializedName("geometry")
    var geometry = ""
}
