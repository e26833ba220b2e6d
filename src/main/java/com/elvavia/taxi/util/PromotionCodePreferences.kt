/*
 * Holds the passenger's promotion-code state: the known codes, the selected code, whether codes
 * are shown and whether new ones arrived. saveSettings and updatePromotionCodes feed this state,
 * and selectAutoPromotionCode picks the highest-discount code usable with the payment way. The two
 * subjects emit only from updatePromotionCodes and clearAll, so direct property writes reach no
 * subscriber.
 */
package com.elvavia.taxi.util

import com.elvavia.taxi.features.useraccount.model.PromotionCode
import com.elvavia.taxi.model.Setting
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.ui.activity.promotioncodes.view.SelectPromotionCodeItem
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

object PromotionCodePreferences {

    var showPromotionCodes by StorageProperty(false)

    var selectedPromotionCode by StorageProperty<PromotionCode?>(null)

    // ключ - id сервиса, значение - список uuid доступных промокодов
    private var promotionCodeIds by StorageProperty<Map<Long, Set<String>>>(emptyMap())
    var promotionCodes by StorageProperty<List<PromotionCode>>(emptyList())

    var hasNewPromotionCodes by StorageProperty(false)

    /**
     * Seeded with the stored flag on first access; as a BehaviorSubject it replays the latest
     * value to each new subscriber.
     */
    val hasNewPromotionCodesSubject: Subject<Boolean> by lazy {
        val subject = BehaviorSubject.create<Boolean>()
        subject.onNext(hasNewPromotionCodes)
        subject
    }

    val promotionCodesSubject: Subject<List<PromotionCode>> by lazy {
        val subject = BehaviorSubject.create<List<PromotionCode>>()
        subject.onNext(promotionCodes)
        subject
    }

    /**
     * The selection is not cleared here: a cash-only code yields null while paying by card, and it
     * comes back once payment switches to cash.
     */
    fun currentPromotionCode(paymentWay: PaymentWay = UserSettingsPref.getPaymentWay()): PromotionCode? {
        val selected = selectedPromotionCode ?: return null
        val isPromotionValid = when {
            paymentWay.isGooglePayOrCard() && selected.isCardAllowed -> true
            !paymentWay.isGooglePayOrCard() && selected.isCashAllowed -> true
            else -> false
        }
        return if (isPromotionValid) selected else null
    }

    fun getSelectedPromotionCodePaymentItems(): List<SelectPromotionCodeItem> {
        val promotionCode = selectedPromotionCode ?: return emptyList()
        return getPaymentItemsForPromotionCode(promotionCode)
    }

    fun getAnotherPromotionCodePaymentItems(): List<SelectPromotionCodeItem> {
        val promotionCode = promotionCodes.firstOrNull() ?: return emptyList()
        return getPaymentItemsForPromotionCode(promotionCode)
    }

    /**
     * Items come in this order: Cash, Google Pay, each saved card, then AddCard; a code allowing
     * neither cash nor card gives an empty list.
     */
    private fun getPaymentItemsForPromotionCode(promotionCode: PromotionCode): List<SelectPromotionCodeItem> {
        val items = mutableListOf<SelectPromotionCodeItem>()
        if (promotionCode.isCashAllowed) {
            items.add(SelectPromotionCodeItem.Cash)
        }
        if (promotionCode.isCardAllowed) {
            items.add(SelectPromotionCodeItem.GooglePay)
            items.addAll(
                UserSettingsPref.getPaymentsMethods()
                    .filter { it.type == PaymentWay.CARD }
                    .map { SelectPromotionCodeItem.Card(paymentMethod = it) }
            )
            items.add(SelectPromotionCodeItem.AddCard)
        }
        return items
    }

    fun saveSettings(settings: List<Setting>) {
        // A value of "1" shows codes; "0" or a missing setting hides them.
        val isShow = settings.firstOrNull { it.key == "passenger_app_show_promo_codes" }?.value?.toInt() == 1
        showPromotionCodes = isShow
        if (isShow.not()) {
            selectedPromotionCode = null
        }
        selectAutoPromotionCode()
    }

    fun updatePromotionCodes(promotionCodes: List<PromotionCode>) {
        val currentTaxiServiceId = TaxiServicePreference.getTaxiService()?.id ?: 0L
        val previousIds = promotionCodeIds[currentTaxiServiceId]?.toSet() ?: emptySet()
        val nextIds = promotionCodes.map { it.uuid }.toSet()
        // Emits on every call, before promotionCodes is assigned below, so subscribers reading
        // promotionCodes during this emission still see the old list.
        promotionCodesSubject.onNext(promotionCodes)
        // Previous {a, b} and next {b, c} leave {c} new and set the flag; next {b} alone leaves
        // nothing new and clears it.
        if (previousIds != nextIds) {
            // Reassigning a copied map lets the StorageProperty setter see the change.
            promotionCodeIds = promotionCodeIds.toMutableMap().also {
                it[currentTaxiServiceId] = nextIds
            }
            val newIds = nextIds - previousIds
            val hasNew = newIds.isNotEmpty()
            hasNewPromotionCodes = hasNew
            hasNewPromotionCodesSubject.onNext(hasNew)
        }
        this.promotionCodes = promotionCodes
    }

    fun selectAutoPromotionCode(
        promotionCodes: List<PromotionCode> = this.promotionCodes,
        paymentWay: PaymentWay = UserSettingsPref.getPaymentWay()
    ) {
        // Takes the largest discountPercentage among codes usable with the payment way;
        // maxByOrNull keeps the first of equal maxima and gives null for an empty list.
        selectedPromotionCode = if (showPromotionCodes) {
            promotionCodes
                .filter { promotion ->
                    return@filter when {
                        paymentWay.isGooglePayOrCard() -> promotion.isCardAllowed
                        else -> promotion.isCashAllowed
                    }
                }
                .maxByOrNull {
                    it.discountPercentage
                }
        } else {
            null
        }
    }

    fun selectAutoPromotionCodeIfNewAdded(
        old: List<PromotionCode>,
        new: List<PromotionCode>,
    ) {
        // Despite the name, this ends up holding only codes that are in new but not in old.
        val oldCodesMap = new.associateBy { it.uuid }
            .toMutableMap()
        old.forEach {
            oldCodesMap.remove(it.uuid)
        }
        if (oldCodesMap.isNotEmpty()) {
            selectAutoPromotionCode(new)
        } else {
            val selected = selectedPromotionCode
            // A selection missing from new, for example a withdrawn code, is replaced by
            // auto-selection.
            val selectedInNewCodes = new.any { selected?.uuid == it.uuid }
            if (selectedInNewCodes.not()) {
                selectAutoPromotionCode(new)
            } else if (new.isEmpty()) {
                selectedPromotionCode = null
            }
        }
    }

    /**
     * showPromotionCodes and the per-service uuid map survive, so a later update with the same
     * uuids raises no new-codes flag.
     */
    fun clearAll() {
        selectedPromotionCode = null
        promotionCodes = emptyList()
        hasNewPromotionCodes = false
        hasNewPromotionCodesSubject.onNext(false)
        promotionCodesSubject.onNext(emptyList())
    }

}
