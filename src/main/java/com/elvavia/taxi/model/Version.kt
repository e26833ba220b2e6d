/*
 * Gson fills both version strings from current_version and min_version.
 */
package com.elvavia.taxi.model

import com.google.gson.annotations.SerializedName

class Version(@SerializedName("current_version") var currentVersion: String,
              @SerializedName("min_version") var minVersion: String)
