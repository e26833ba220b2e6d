/*
 * Backs the settings screen by building its info rows and handling city, phone and language
 * actions. initialize must run first, since it creates the interactor used by changeLanguage and
 * onCityClick. The interactor answers through the OnListener callbacks. City changes go straight
 * to the order service, and their subscriptions are kept in a CompositeDisposable. onDestroy
 * detaches the view and cancels pending work, so later results reach nothing.
 */
package com.elvavia.taxi.presenter

import android.os.Build

import com.elvavia.taxi.App
import com.elvavia.taxi.R
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.features.language.AppLocale
import com.elvavia.taxi.features.theme.AppTheme
import com.elvavia.taxi.interactor.SettingsIteractorImpl
import com.elvavia.taxi.model.InformationList
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref

import io.reactivex.disposables.CompositeDisposable

/**
 * Класс обрабатывает действия пользователя с экрана Настроечек
 */
class SettingsPresenterImpl(private var view: View?) :
    SettingsIteractorImpl.OnListener {

    /**
     * Stays null until initialize runs, and until then changeLanguage and onCityClick do nothing.
     */
    private var mSettingsIteractorImpl: SettingsIteractorImpl? = null
    private val orderService = UniversalServices.createRetrofitService(OrderService::class.java)
    private val disposables = CompositeDisposable()

    fun initialize() {
        mSettingsIteractorImpl = SettingsIteractorImpl(this)
    }

    fun changeLanguage(locale: AppLocale) {
        mSettingsIteractorImpl?.changeLanguage(locale)
    }

    fun resume() {
        val service = TaxiServicePreference.getTaxiService()
        val city = service?.localName ?: ""
        // The stored phone is shown without its plus sign, so "+123" is displayed as "123".
        val phone: String = UserSettingsPref.getPhone().replace("+", "")
        val app = App.instance
        // As an expression, this when must cover every AppLocale value, so adding a locale means
        // adding a label here.
        val language = when (App.appLocale) {
            AppLocale.UKRAINIAN -> app.getString(R.string.ukrainian)
            AppLocale.RUSSIAN -> app.getString(R.string.russian)
            AppLocale.ENGLISH -> app.getString(R.string.english)
        }
        val theme = when (App.getAppTheme()) {
            AppTheme.LIGHT -> app.getString(R.string.light)
            AppTheme.DARK -> app.getString(R.string.dark)
            // The system theme is only labelled as such from Android Q (API 29); older versions
            // show the light label instead.
            AppTheme.SYSTEM -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                app.getString(R.string.system)
            } else {
                app.getString(R.string.light)
            }
        }

        // The rows appear in this order: city, phone, language, theme, and then the delete-account
        // entry, which has no value text.
        view?.showInfo(
            listOf(
                InformationList(app.getString(R.string.city), city, R.drawable.ic_city),
                InformationList(
                    app.getString(R.string.phone_number),
                    phone,
                    R.drawable.ic_change_phone_number
                ),
                InformationList(
                    app.getString(R.string.app_language),
                    language,
                    R.drawable.ic_change_language
                ),
                InformationList(
                    app.getString(R.string.app_theme),
                    theme,
                    R.drawable.ic_change_theme
                ),
                InformationList(app.getString(R.string.delete_account), R.drawable.ic_delete_red, true)
            )
        )
    }

    /**
     * Setting the view to null makes every later view?.call a no-op, and clear disposes any
     * updateCity request still running.
     */
    fun onDestroy() {
        view = null
        mSettingsIteractorImpl?.unsubscribeAll()
        disposables.clear()
    }

    override fun gotCitiesArray(citiesArray: List<TaxiService>, currentCityId: Long) {
        // Only the first city whose id matches currentCityId is marked as selected. If none
        // matches, nothing is marked.
        for (i in citiesArray.indices) {
            if (citiesArray[i].id == currentCityId) {
                citiesArray[i].city.isSelected = true
                break
            }
        }
        view?.onShowDialogCitiesList(citiesArray.toMutableList())
    }

    override fun onLanguageChanged(locale: AppLocale) {
        view?.updateAppLanguage(locale)
    }

    override fun onLanguageChangeFailed(e: Throwable) {
        view?.showNetworkError()
    }

    fun onCityClick() {
        mSettingsIteractorImpl?.getAllCities()
    }

    fun onPhoneClick() {
        view?.onStartActivityRegistration()
    }

    fun onCitySelected(city: TaxiService) {
        // Tells the server about the new city on a background scheduler, and only touches local
        // settings after it succeeds.
        val disposable = orderService
            .updateCity(city.id)
            .compose(Rx2Utils.runCompletableInBackground())
            .subscribe({
                UserSettingsPref.modifiedSinceServiceTranslations = ""
                UserSettingsPref.latestTimeServiceSelected = System.currentTimeMillis()

                // The new service is saved before the user data is cleared, and only then does the
                // splash screen open.
                TaxiServicePreference.changeCity = true
                TaxiServicePreference.saveTaxiService(city)
                UserSettingsPref.clearUserData()
                view?.openSplashScreen()
            }, {
                // On failure no local setting changes; the user only sees a network error.
                view?.showNetworkError()
            })
        disposables.add(disposable)
    }

    interface View {
        fun updateAppLanguage(locale: AppLocale)
        fun showInfo(info: List<InformationList>)
        fun onShowDialogCitiesList(citiesArray: MutableList<TaxiService>)
        fun onStartActivityRegistration()
        fun showNetworkError()
        fun openSplashScreen()
    }
}
