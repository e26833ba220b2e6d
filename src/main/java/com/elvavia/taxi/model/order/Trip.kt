/*
 * Gson-mapped snapshot of one taxi trip: vehicle, driver, timestamps as raw strings, downtime,
 * receipt, review and queue state. Implementing Serializable lets a whole Trip travel through Java
 * serialization. Kotlin defaults apply only to Kotlin constructor calls: with no no-arg
 * constructor, Gson leaves missing keys at null, false or 0 instead.
 */
package com.elvavia.taxi.model.order

import com.google.gson.annotations.SerializedName
import com.elvavia.taxi.model.Location
import java.io.Serializable

/**
 * Java serialization also writes the nested Location, Receipt, Review and DriverStatus values, so
 * each of these that is non-null must itself be Serializable or writing fails at runtime.
 */
data class Trip(
    @SerializedName("id") val id: String?,
    @SerializedName("vehicle_number") val number: String?,
    @SerializedName("vehicle_model") val model: String?,
    @SerializedName("vehicle_color") val color: String?,
    @SerializedName("vehicle_color_original") val colorType: String?,
    @SerializedName("driver_phone_number") val phone: String? = "",
    @SerializedName("driver_location") val location: Location?,
    @SerializedName("created_at") val created: String?,
    @SerializedName("arriving_at") val arrived: String?,
    @SerializedName("arriving_at_tz") val arrivedTZ: String?,
    @SerializedName("driver_rating") val driverRating: Double?,
    @SerializedName("is_plugin_trip") val pluginTrip: Boolean,
    @SerializedName("free_down_time") val freeDownTimeInSec: Long,
    @SerializedName("free_down_time_finished_at_tz") val freeDownTimeFinish: String?,
    @SerializedName("paid_down_time_started_at_tz") val paidDownTimeStart: String?,
    @SerializedName("wants_review")val wantsReview: Boolean,
    @SerializedName("wants_tip") val wantsTip: Boolean,
    @SerializedName("trip_line") val tripLine: String?,
    @SerializedName("receipt") val receipt: Receipt?,
    @SerializedName("review") val review: Review?,
    @SerializedName("completed_at_tz") val completed: String?,
    @SerializedName("driver_name") val driverName: String?,
    @SerializedName("vehicle_class_order") val classCar: Int = 0,

    @SerializedName("driver_is_deaf") val deaf: Boolean? = false,
    @SerializedName("driver_id") val driverId: String? = null,
    @SerializedName("driver_status") val driverStatus: DriverStatus? = null,
    @SerializedName("driver_current_trip_end_location") val endTripLocation: Location? = null,
    @SerializedName("is_queued") val isQueued: Boolean? = null
): Serializable {
    companion object {
        /**
         * A fixed ID keeps Java serialization from computing one from the class shape, so adding a
         * field does not make stored trips unreadable.
         */
        private const val serialVersionUID: Long = 1
    }
}
