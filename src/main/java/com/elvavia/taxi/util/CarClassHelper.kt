/*
 * Maps a car class key to a drawable resource id: getIcon gives a list icon, selected or
 * unselected, and getDetailIcon gives a detail icon. A null key, or a key with no branch, gets a
 * fallback: standard in getIcon and economy in getDetailIcon. CARGO and PREMIUM have constants but
 * no branch in either method, so they also take the fallback.
 */
package com.elvavia.taxi.util

import com.elvavia.taxi.R

object CarClassHelper {

    /**
     * The constant name is spelled STANDART, but its value is "standard", and that value is what
     * the when branches match.
     */
    const val STANDART = "standard"
    const val ECONOMY = "economy"
    const val BUSINESS = "business"
    const val CARGO = "cargo"
    const val UNIVERSAL = "universal"
    const val SERVICE = "service"
    const val COMFORT = "comfort"
    const val MINIBUS = "minibus"
    const val PREMIUM = "premium"
    const val DRIVER = "driver"
    const val CHILD = "child"
    const val ANIMAL = "animal"
    const val PULL = "pull"
    const val DELIVERY = "delivery"

    @JvmStatic
    fun getIcon(key: String?, isSelected: Boolean = false): Int {

        return when (key) {
            STANDART -> if (isSelected) R.drawable.ic_standart_selected else R.drawable.ic_standart_unselected
            ECONOMY -> if (isSelected) R.drawable.ic_economy_selected else R.drawable.ic_economy_unselected
            // Business has a single icon, so isSelected makes no difference here.
            BUSINESS -> R.drawable.ic_business
            UNIVERSAL -> if (isSelected) R.drawable.ic_universal_selected else R.drawable.ic_universal_unselected
            SERVICE -> if (isSelected) R.drawable.ic_service_selected else R.drawable.ic_service_unselected
            COMFORT -> if (isSelected) R.drawable.ic_comfort_selected else R.drawable.ic_comfort_unselected
            MINIBUS -> if (isSelected) R.drawable.ic_minibus_selected else R.drawable.ic_minibus_unselected
            DRIVER -> if (isSelected) R.drawable.ic_driver_selected else R.drawable.ic_driver_unselected
            CHILD -> if (isSelected) R.drawable.ic_child_selected else R.drawable.ic_child_unselected
            ANIMAL -> if (isSelected) R.drawable.ic_animal_selected else R.drawable.ic_animal_unselected
            PULL -> if (isSelected) R.drawable.ic_pull_selected else R.drawable.ic_pull_unselected
            DELIVERY -> if (isSelected) R.drawable.ic_delivery_selected else R.drawable.ic_delivery_unselected
            else -> if (isSelected) R.drawable.ic_standart_selected else R.drawable.ic_standart_unselected
        }

    }

    /**
     * A key with no branch gets ic_economy_detail, while getIcon falls back to the standard icon,
     * so the two fallbacks differ.
     */
    fun getDetailIcon(key: String?): Int {

        return when (key) {
            STANDART -> R.drawable.ic_standart_detail
            ECONOMY -> R.drawable.ic_economy_detail
            BUSINESS -> R.drawable.ic_business_detail
            UNIVERSAL -> R.drawable.ic_universal_detail
            SERVICE -> R.drawable.ic_service_detail
            COMFORT -> R.drawable.ic_comfort_detail
            MINIBUS -> R.drawable.ic_minibus_detail
            DRIVER -> R.drawable.ic_driver_detail
            CHILD -> R.drawable.ic_child_detail
            ANIMAL -> R.drawable.ic_animal_detail
            PULL -> R.drawable.ic_pull_detail
            DELIVERY -> R.drawable.ic_delivery_detail
            else -> R.drawable.ic_economy_detail
        }

    }

}
