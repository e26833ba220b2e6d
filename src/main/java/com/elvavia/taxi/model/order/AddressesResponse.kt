/*
 * The field is nullable, so a missing data key leaves it null.
 */
package com.elvavia.taxi.model.order

import com.google.gson.annotations.SerializedName

class AddressesResponse(@SerializedName("data") val my: List<WayPoint>?)
