/*
 * Presenter for a payment selection screen: it lists saved cards and phone payments, keeps the
 * highlighted choice in sync with preferences, and reports the picked payment way back to the
 * view. The constructor's init block runs five steps in order: bonus, payment list, selection,
 * card availability, then the notification banner. The payment list comes from preferences and
 * from a StartService request, whose subscriber redraws the list and selection. Each click handler
 * saves the choice unless paymentForCurrentOrder is set, then goes through closeScreen. All Rx
 * subscriptions share one CompositeDisposable, and the view is nulled in onDestroy, so every view
 * call uses a safe call.
 */
package com.elvavia.taxi.presenter

import android.graphics.Color
import com.elvavia.taxi.App
import com.elvavia.taxi.Globals
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.api.retrofit.service.PaymentService
import com.elvavia.taxi.api.retrofit.service.StartService
import com.elvavia.taxi.extension.isNightMode
import com.elvavia.taxi.features.theme.AppTheme
import com.elvavia.taxi.model.payment.PaymentMethod
import com.elvavia.taxi.model.payment.PaymentRequest
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.util.Logger
import com.elvavia.taxi.util.PromotionCodePreferences
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref
import io.reactivex.disposables.CompositeDisposable
import retrofit2.HttpException

/**
 * The constructor's method and way, when given, take priority over the ones saved in
 * UserSettingsPref, so a screen opened for a specific order can show that order's payment.
 */
class SelectPaymentPresenterImpl(
    private var view: SelectPaymentView?,
    private val currentPaymentMethod: PaymentMethod? = null,
    private val currentPaymentWay: PaymentWay? = null
) {

    /**
     * Public and mutable, unlike the other services; onAddCardClick and onRemoveClick read it at
     * call time, so a replacement set after construction is the one they use.
     */
    var paymentService: PaymentService = UniversalServices.createPaymentService()
    private val startService: StartService = UniversalServices.createStartService()
    private val orderService: OrderService = UniversalServices.createRetrofitService(OrderService::class.java)

    private val cs = CompositeDisposable()

    private fun getPaymentMethod(): PaymentMethod? {
        return currentPaymentMethod ?: UserSettingsPref.getPaymentMethod()
    }

    private fun getPaymentWay(): PaymentWay {
        return currentPaymentWay ?: UserSettingsPref.getPaymentWay()
    }

    /**
     * When true, the click handlers leave UserSettingsPref unchanged and only report the choice to
     * the view. It is false while init runs, so init never reads a value set by
     * setPaymentForCurrentOrder.
     */
    private var paymentForCurrentOrder = false

    init {
        loadBonus()
        loadPayments()
        checkPayment()
        checkCardEnabled()
        showNotification()
    }

    /**
     * Works out whether to show the card banner, what text to use, and which colours for the
     * current theme, then passes all four to the view in one call.
     */
    private fun showNotification() {
        // Показывать ли вообще оповещение
        val showCardNotification = TaxiServicePreference.showCardNotification && isVersionSupportsNotification()
        // Выставленный цвет фона уведомлений
        var backgroundColor = ""
        // Выставленный цвет текста уведомлений
        var textColor = ""
        // Выставленный текст уведомления
        val cardNotificationText: String
        // Текст уведомления из настроек
        val defaultCardNotificationText = TaxiServicePreference.cardNotificationText
        // Тема приложения
        val isDarkMode =
            App.instance.isNightMode() && App.getAppTheme() == AppTheme.SYSTEM
                    || App.getAppTheme() == AppTheme.DARK

        // The preference value is looked up as a key in the locale table; if no translation is
        // found, the raw preference text is shown.
        val text = App.localeDao().get(defaultCardNotificationText)

        if (text != null && text.value != null) {
            cardNotificationText = text.value!!
        } else {
            cardNotificationText = defaultCardNotificationText
        }

        // Because && binds tighter than ||, dark colours are used for the DARK theme, or for the
        // SYSTEM theme while the device is in night mode.
        if (isDarkMode) {
            backgroundColor = TaxiServicePreference.cardNotificationBgColorDark
            textColor = TaxiServicePreference.cardNotificationTextColorDark
        } else {
            backgroundColor = TaxiServicePreference.cardNotificationBgColorLight
            textColor = TaxiServicePreference.cardNotificationTextColorLight
        }

        // тут Try-catch + '#6183b3' по умолчанию,
        // если выставленный цвет невалидный
        val notificationBackgroundColorInt = runCatching {
            Color.parseColor(backgroundColor)
        }.getOrElse {
            Color.parseColor("#6183b3")
        }
        val textColorInt = runCatching {
            Color.parseColor(textColor)
        }.getOrElse {
            Color.parseColor("#FFFFFF")
        }

        view?.showNotification(
            showCardNotification,
            cardNotificationText,
            notificationBackgroundColorInt,
            textColorInt
        )
    }

    /**
     * Both strings are reduced to digits and dots and packed as major*100000 + minor*1000 + patch.
     * For example, "3.16.0-prod" becomes 316000, so a setting of "3.16.0" or higher lets the
     * banner show. Fewer than three parts or a non-numeric part throws, and the result is then
     * false.
     */
    private fun isVersionSupportsNotification(): Boolean {
        val currentVersion = "3.16.0-prod".filter { it.isDigit() || it == '.' }
        val neccessaryVersion =
            TaxiServicePreference.minVersionPaymentMethodText.filter { it.isDigit() || it == '.' }

        // Если числовое значение текущей версии меньше или равно числовому значению
        // версии из настроек, то версия поддерживает уведомление
        return runCatching {
            val current = currentVersion.split(".").map { it.toInt() }
            val currentVersionLong: Long = current[0].toLong()*100000 + current[1]*1000 + current[2]
            val neccessary = neccessaryVersion.split(".").map { it.toInt() }
            val neccessaryVersionLong: Long = neccessary[0].toLong()*100000 + neccessary[1]*1000 + neccessary[2]
            currentVersionLong <= neccessaryVersionLong
        }.getOrElse {
            false
        }
    }

    /**
     * The cached list stored by loadPaymentsFromApi holds every type, so it is filtered here the
     * same way the API subscriber filters its own result.
     */
    private fun loadPayments() {
        loadPaymentsFromApi()
        var cards = UserSettingsPref.getPaymentsMethods()
            .filter {
                it.type == PaymentWay.CARD || (TaxiServicePreference.getPhoneEnabled() && it.type == PaymentWay.PHONE)
            }
        if (!TaxiServicePreference.getCardEnabled()) {
            cards = cards.filter { it.type != PaymentWay.CARD }
        }
        view?.showPaymentsMethods(checkEmptyCard(cards))
    }

    /**
     * If the selected way is CARD and its method has an empty mask, the method is either appended
     * to the list when no card with its id is present, so the selection stays visible, or replaced
     * in preferences by the listed card with that id. When the way is CARD, a saved method must
     * exist, or the !! throws.
     */
    private fun checkEmptyCard(cards: List<PaymentMethod>) :List<PaymentMethod>{
        val paymentMethod = getPaymentMethod()
        if (getPaymentWay() == PaymentWay.CARD && paymentMethod!!.mask.isEmpty()) {
            val newPaymentMethod = cards.find { it.id == paymentMethod.id }
            if (newPaymentMethod == null) {
                val list = cards.toMutableList()
                list.add(paymentMethod)
                return list
            } else {
                UserSettingsPref.savePaymentMethod(newPaymentMethod)
            }
        }
        return  cards
    }

    private fun loadBonus() {
        val bonus = UserSettingsPref.getBonus()
        view?.showBonus(bonus)
    }

    /**
     * Ways other than BONUS, GOOGLE_PAY, CARD and PHONE fall back to cash. Card and phone both
     * need a non-null method.
     */
    private fun checkPayment() {
        when (getPaymentWay()) {
            PaymentWay.BONUS -> view?.selectBonus()
            PaymentWay.GOOGLE_PAY -> view?.selectGooglePay()
            PaymentWay.CARD, PaymentWay.PHONE -> view?.selectPaymentMethod(getPaymentMethod()!!)
            else -> view?.selectCash()
        }
    }

    fun onDestroy() {
        // Pending requests are cancelled and the view is released.
        cs.dispose()
        view = null
    }

    /**
     * closeScreen runs in either case, so the view always gets the picked card even when nothing
     * is saved.
     */
    fun onCardClick(paymentMethod: PaymentMethod) {
        if (!paymentForCurrentOrder) {
            UserSettingsPref.savePaymentWay(paymentMethod.type)
            UserSettingsPref.savePaymentMethod(paymentMethod)
        }
        closeScreen(paymentMethod.type, paymentMethod)
    }

    fun onBonusesClick() {
        if (!paymentForCurrentOrder) {
            UserSettingsPref.savePaymentWay(PaymentWay.BONUS)
        }
        closeScreen(PaymentWay.BONUS, null)
    }

    fun onCashClick() {
        if (!paymentForCurrentOrder) {
            UserSettingsPref.savePaymentWay(PaymentWay.CASH)
        }
        closeScreen(PaymentWay.CASH, null)
    }

    /**
     * A request with two empty strings asks the server for an add-card page; the returned url and
     * method id open that screen.
     */
    fun onAddCardClick() {
        cs.add(paymentService.addPayment(PaymentRequest("",""))
            .compose(Rx2Utils.runFlowableInBackground())
            .doOnSubscribe { view?.showProgress(true) }
            .subscribe({
                view?.openAddCardScreen(it.url, it.paymentMethodId)
                view?.showProgress(false)
            }, {
                view?.showError()
                view?.showProgress(false)
                Logger.log(this, it, "onAddCardClick")
            }))
    }

    private fun checkCardEnabled() {
        if (!TaxiServicePreference.getCardEnabled()) {
            view?.disableCard()
        }
    }

    /**
     * After the add-card screen reports success through Globals, the list is reloaded once and the
     * flag is cleared so that later resumes do not reload again.
     */
    fun onResume() {
        if (Globals.getInstance().isAddCardSuccess()) {
            loadPaymentsFromApi()
            Globals.getInstance().setAddCardSuccess(false)
        }
    }

    /**
     * The unfiltered server list is cached before the filter runs. On success, both the list and
     * the highlighted selection are redrawn.
     */
    private fun loadPaymentsFromApi() {
        cs.add(startService.getPayments()
            .doOnNext {
                UserSettingsPref.savePaymentsMethods(it)
            }
            .map { it.filter {
                field -> field.type == PaymentWay.CARD || (field.type == PaymentWay.PHONE && TaxiServicePreference.getPhoneEnabled())
                } }
            .compose(Rx2Utils.runFlowableInBackground())
            .doOnSubscribe { view?.showLoadCardsProgress(true) }
            .doOnTerminate { view?.showLoadCardsProgress(false) }
            .subscribe({ cards ->
                var filteredCards = cards
                if (!TaxiServicePreference.getCardEnabled()) {
                    filteredCards = filteredCards.filter { it.type != PaymentWay.CARD }
                }
                view?.showPaymentsMethods(checkEmptyCard(filteredCards))
                checkPayment()
            }, {
                // For any 5xx response, a saved Google Pay choice is switched to cash and the view
                // is told that cards are unavailable. Other errors only show a generic error and
                // are logged.
                if (it is HttpException && it.code() in 500..599) {
                    if (getPaymentWay() == PaymentWay.GOOGLE_PAY) {
                        UserSettingsPref.savePaymentWay(PaymentWay.CASH)
                        view?.selectCash()
                    }
                    view?.showCardsIsNotAvailable()
                    view?.showLoadCardsProgress(false)
                } else {
                    view?.showError()
                    Logger.log(this, it, "loadPaymentsFromApi")
                }
            }))
    }

    fun onRemoveClick(card: PaymentMethod) {
        cs.add(paymentService.removePayment(card.id)
            .compose(Rx2Utils.runCompletableInBackground())
            .doOnSubscribe { view?.showRemoveProgress(true) }
            .doOnTerminate { view?.showRemoveProgress(false) }
            .subscribe({
                view?.removeCard(card)
                // If the removed card was the selected one, the saved way becomes cash. This
                // happens even when paymentForCurrentOrder is set.
                if (getPaymentWay() == PaymentWay.CARD && getPaymentMethod()!!.id == card.id) {
                    UserSettingsPref.savePaymentWay(PaymentWay.CASH)
                    view?.selectCash()
                }
            }, {
                view?.showError()
                Logger.log(this, it, "onRemoveClick")
            }))
    }

    fun onGooglePayClick() {
        if (!paymentForCurrentOrder) {
            UserSettingsPref.savePaymentWay(PaymentWay.GOOGLE_PAY)
        }
        closeScreen(PaymentWay.GOOGLE_PAY, null)
    }

    /**
     * An automatic promotion code is selected for the chosen way before the view closes, for every
     * click handler.
     */
    private fun closeScreen(paymentWay: PaymentWay, paymentMethod: PaymentMethod?) {
        PromotionCodePreferences.selectAutoPromotionCode(paymentWay = paymentWay)
        view?.closeScreen(paymentWay, paymentMethod)
    }

    fun setPaymentForCurrentOrder(paymentForCurrentOrder: Boolean) {
        this.paymentForCurrentOrder = paymentForCurrentOrder
    }
}
