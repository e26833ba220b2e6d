/*
 * Resolves display text for an evaluation reason. A translation found under the reason's localized
 * key wins; otherwise its type code is mapped to a bundled string resource, and an unknown type
 * gives an empty string. The DAO is fetched once, when the object is first used.
 */
package com.elvavia.taxi.util

import android.util.Log
import com.elvavia.taxi.App
import com.elvavia.taxi.R
import com.elvavia.taxi.api.data.LocaleDao
import com.elvavia.taxi.api.data.Translate
import com.elvavia.taxi.model.EvaluateReason

object EvaluateReasonHelper {

    private var localeDao: LocaleDao = App.localeDao()

    const val POLITE_DRIVER = "polite_driver"
    const val GOOD_CONDITION = "good_vehicle_condition"
    const val FAST_DELIVERY = "fast_vehicle_delivery"
    const val POOR_CONDITION = "poor_vehicle_condition"
    const val LATE_DELIVERY = "late_vehicle_delivery"
    const val CONFLICT = "conflict"
    const val FRAUD = "fraud"
    const val OTHER = "other"

    @JvmStatic
    fun getName(reason: EvaluateReason) :String{
        val locName = reason.locName
        if (!locName.isNullOrEmpty()) {
            // A null or empty key skips the lookup, and a key with no stored translation also
            // falls through to the type mapping.
            val translate: Translate? = localeDao[locName]
            if (translate != null) {
                Log.d("EvaluateReason", translate.value)
                return translate.value
            }
        }
        val type = reason.type
        // Zero stands for no match, because the when has no else branch and any unlisted type
        // leaves the value at 0.
        var res = 0
        when (type) {
            POLITE_DRIVER -> res = R.string.order_evaluate_six

            GOOD_CONDITION -> res = R.string.order_evaluate_five

            FAST_DELIVERY -> res = R.string.order_evaluate_seven

            POOR_CONDITION -> res = R.string.cancel_order_nine

            LATE_DELIVERY -> res = R.string.order_evaluate_four

            CONFLICT -> res = R.string.order_evaluate_two

            FRAUD -> res = R.string.order_evaluate_three

            OTHER -> res = R.string.other
        }

        return if (res == 0) {
            ""
        } else App.instance.getString(res)

    }

}
