/*
 * Models the rows of the selection list as a sealed class that holds an icon and either a string
 * resource or a literal title. Cash, GooglePay and Card also implement Payment, whose
 * savePaymentWay stores the choice in UserSettingsPref. AddCard does not implement Payment, so a
 * caller can separate payment choices from the add-card action with a type check. Card takes its
 * icon and its masked title from the card's mask.
 */
package com.elvavia.taxi.ui.activity.promotioncodes.view

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.elvavia.taxi.App
import com.elvavia.taxi.R
import com.elvavia.taxi.model.payment.PaymentMethod
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.util.PaymentHelper
import com.elvavia.taxi.util.UserSettingsPref

sealed class SelectPromotionCodeItem(@DrawableRes val iconRes: Int,
                                     @StringRes private val titleRes: Int?,
                                     private val title: String?) {

    fun getTitle(context: Context): String {
        // The resource title wins when present; otherwise the literal title is used, or an empty
        // string when both are null.
        return titleRes?.let { context.getString(it) } ?: title.orEmpty()
    }

    /**
     * Singleton objects let checks such as == AddCard and list.contains(GooglePay) match by
     * identity.
     */
    object AddCard: SelectPromotionCodeItem(R.drawable.ic_card, R.string.add_card, null)

    object Cash: SelectPromotionCodeItem(R.drawable.ic_cash, R.string.cash, null), Payment {
        override fun savePaymentWay() {
            UserSettingsPref.savePaymentWay(PaymentWay.CASH)
        }
    }

    object GooglePay: SelectPromotionCodeItem(R.drawable.ic_google_pay, R.string.google_pay, null), Payment {
        override fun savePaymentWay() {
            UserSettingsPref.savePaymentWay(PaymentWay.GOOGLE_PAY)
        }
    }

    class Card(private val paymentMethod: PaymentMethod): SelectPromotionCodeItem(
        PaymentHelper.getIcon(PaymentWay.CARD, paymentMethod.mask),
        null,
        maskTitle(paymentMethod)
    ), Payment {
        override fun savePaymentWay() {
            UserSettingsPref.savePaymentWay(PaymentWay.CARD)
            // A card saves both the way and the specific method, unlike cash or Google Pay.
            UserSettingsPref.savePaymentMethod(paymentMethod)
        }

        companion object {

            private fun maskTitle(paymentMethod: PaymentMethod): String {
                val mask = paymentMethod.mask
                if (mask == null) {
                    // With no mask, the title falls back to the generic card string from
                    // App.instance.
                    return App.instance.getString(R.string.card)
                }

                // Keeps the last four characters; a mask ending in 1234 gives "**** 1234".
                return "**** " + mask.substring(mask.length - 4)
            }
        }
    }

    interface Payment {
        fun savePaymentWay()
    }
}
