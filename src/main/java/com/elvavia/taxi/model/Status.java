/*
 * Order states that Gson maps from the server's lowercase strings. Two constants differ from their
 * wire names: NO_CAR reads "cab_not_found" and CHANGE_CAR reads "cab_changing".
 */
package com.elvavia.taxi.model;

import com.google.gson.annotations.SerializedName;

public enum Status {

    @SerializedName("processing")
    PROCESSING,
    @SerializedName("accepted")
    ACCEPTED,
    @SerializedName("waiting")
    WAITING,
    @SerializedName("in_progress")
    IN_PROGRESS,
    @SerializedName("completed")
    COMPLETED,
    @SerializedName("canceled")
    CANCELED,
    @SerializedName("cab_not_found")
    NO_CAR,
    @SerializedName("cab_changing")
    CHANGE_CAR,
    @SerializedName("searching")
    SEARCHING,
    @SerializedName("waiting_paused")
    WAITING_PAUSED,
    @SerializedName("paused")
    PAUSED
}
