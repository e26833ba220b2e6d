/*
 * Picks drawable resource ids for map markers: a home pin and a car icon. Seasonal flags read from
 * TaxiServicePreference override the defaults, and they are checked in a fixed order, so New Year
 * wins over Valentine and Valentine wins over spring. The pin has no spring variant. Only when no
 * seasonal flag is set does the car's colour string choose a marker.
 */
package com.elvavia.taxi.util

import com.elvavia.taxi.R

object IconUtil {

    /**
     * A computed getter with no backing field, so every read checks the preferences again and a
     * changed season shows up on the next read.
     */
    val pinIcon: Int
        get() = when {
            TaxiServicePreference.isNewYearSetting -> R.drawable.icon_pin_home_ny
            TaxiServicePreference.isValentineSetting -> R.drawable.icon_pin_home_valentine
            else -> R.drawable.icon_pin_home
        }

    /**
     * alternative matters only in the Valentine case, and carColor only when no season is set; for
     * example getCarIcon(true, "red") with spring on returns ic_car_spring. Colour matching is
     * exact and case-sensitive, and null or any unlisted string falls back to car_marker.
     */
    fun getCarIcon(alternative: Boolean, carColor: String? = null): Int {
        return when {
            TaxiServicePreference.isNewYearSetting -> R.drawable.ic_car_ny
            TaxiServicePreference.isValentineSetting -> if (alternative) {
                R.drawable.ic_car_valentine_alternative
            } else {
                R.drawable.ic_car_valentine
            }
            TaxiServicePreference.isSpringSetting -> R.drawable.ic_car_spring
            else -> when (carColor) {
                "grey_graphite" -> R.drawable.ic_car_marker_grey_graphite
                "cherry" -> R.drawable.ic_car_marker_cherry
                "burgundy" -> R.drawable.ic_car_marker_burgundy
                "orange" -> R.drawable.ic_car_marker_orange
                "purple" -> R.drawable.ic_car_marker_purple
                "yellow" -> R.drawable.ic_car_marker_yellow
                "metallic" -> R.drawable.ic_car_marker_metallic
                "light_blue" -> R.drawable.ic_car_marker_light_blue
                "turquoise" -> R.drawable.ic_car_marker_turquoise
                "red" -> R.drawable.ic_car_marker_red
                "blue" -> R.drawable.ic_car_marker_blue
                "gold" -> R.drawable.ic_car_marker_gold
                "grey" -> R.drawable.ic_car_marker_gray
                "pink" -> R.drawable.ic_car_marker_pink
                "beige" -> R.drawable.ic_car_marker_beige
                "black" -> R.drawable.ic_car_marker_black
                "brown" -> R.drawable.ic_car_marker_brown
                "green" -> R.drawable.ic_car_marker_green
                "olive" -> R.drawable.ic_car_marker_olive
                "white" -> R.drawable.ic_car_marker_white
                "aquamarine" -> R.drawable.ic_car_marker_aquamarine
                "light_yellow" -> R.drawable.ic_car_marker_yellow
                "light_green" -> R.drawable.ic_car_marker_light_green
                else -> R.drawable.car_marker
            }
        }
    }

}
