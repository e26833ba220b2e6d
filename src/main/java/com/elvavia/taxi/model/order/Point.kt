/*
 * A named geographic point sent as latitude and longitude; because it is a data class, equality
 * also compares name and relationId.
 */
package com.elvavia.taxi.model.order

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Point @JvmOverloads constructor (
        @SerializedName("name")
        val name: String?,

        @SerializedName("latitude")
        val lat: Double,

        @SerializedName("longitude")
        val lng: Double,

        @SerializedName("relation_id")
        val relationId: String? = null
): Serializable {
        companion object {
                /**
                 * A const in the companion compiles to a static field of Point, which is where
                 * Java serialization reads the fixed version 1.
                 */
                private const val serialVersionUID: Long = 1
        }
}
