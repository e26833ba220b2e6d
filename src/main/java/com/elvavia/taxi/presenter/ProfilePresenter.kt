/*
 * Fills a profile screen with the stored city, language, theme, phone and user name, and carries
 * out changes to city, language and user name. bind attaches the view, pushes the stored city,
 * language and theme, and starts a background load of the city list. start pushes the phone and
 * name on its own. Server calls run through the Rx2Utils background transformers, and each
 * subscription goes into one CompositeDisposable. unbind drops the view and clears those
 * subscriptions, so late results reach nothing.
 */
package com.elvavia.taxi.presenter

import android.content.Context
import com.elvavia.taxi.App
import com.elvavia.taxi.R
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.features.language.AppLocale
import com.elvavia.taxi.features.language.interactor.DefaultLocaleStorage
import com.elvavia.taxi.features.theme.AppTheme
import com.elvavia.taxi.features.theme.interactor.DefaultThemeStorage
import com.elvavia.taxi.features.useraccount.interactor.DefaultUserAccountInteractor
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref
import io.reactivex.disposables.CompositeDisposable

class ProfilePresenter {

    /**
     * Null before bind and after unbind; every call into it uses ?. so a callback that still runs
     * after unbind does nothing.
     */
    private var view: View? = null
    private val disposables = CompositeDisposable()
    /**
     * The application context is used only to resolve string resources, so it does not depend on
     * any bound view.
     */
    private val context: Context = App.instance
    private val orderService = UniversalServices.createRetrofitService(OrderService::class.java)
    private val startService = UniversalServices.createStartService()
    private val registrationService = UniversalServices.createRegistrationService()
    private val userAccountInteractor = DefaultUserAccountInteractor()
    /**
     * The name last read from preferences or accepted by the server; empty means no name is set.
     */
    var username = ""
        private set

    fun bind(view: View) {
        this.view = view
        setCity()
        setLanguage()
        setTheme()
        // The list arrives asynchronously after bind returns; the view gets it in onCitiesLoad.
        loadCities()
    }

    /**
     * Kept apart from bind, so phone and name can be re-read without reloading cities.
     */
    fun start() {
        setPhoneNumber()
        loadUsername()
    }

    //region Data
    private fun setCity() {
        val taxiService = TaxiServicePreference.getTaxiService()
        view?.setCity(taxiService?.localName.orEmpty())
    }

    private fun setPhoneNumber() {
        // Only the plus sign is stripped; a stored +12345 is shown as 12345.
        val phone = UserSettingsPref.getPhone().replace("+", "")
        view?.setPhoneNumber(phone)
    }

    private fun setLanguage() {
        val appLocale = DefaultLocaleStorage.getInstance().appLocale
        // The when covers all three locales with no else, so adding an AppLocale value fails to
        // compile until it is mapped here.
        val language = when (appLocale) {
            AppLocale.UKRAINIAN -> R.string.ukrainian
            AppLocale.RUSSIAN -> R.string.russian
            AppLocale.ENGLISH -> R.string.english
        }.let(context::getString)
        view?.setLanguage(language)
    }

    private fun setTheme() {
        val appTheme = DefaultThemeStorage.appTheme
        val theme = when (appTheme) {
            AppTheme.LIGHT -> R.string.light
            AppTheme.DARK -> R.string.dark
            AppTheme.SYSTEM -> R.string.system
        }.let(context::getString)
        view?.setTheme(theme)
    }
    //endregion

    private fun loadCities() {
        orderService.services
            .compose(Rx2Utils.runFlowableInBackground())
            .subscribe(
                {
                    // The selection is read when the list arrives, not when it was requested, so a
                    // change made in between is reflected.
                    val selectedTaxiService = TaxiServicePreference.getTaxiService()
                    // A null response or null data becomes an empty list.
                    view?.onCitiesLoad(it?.data.orEmpty(), selectedTaxiService)
                },
                {
                    view?.showError()
                }
            )
            .let(disposables::add)
    }

    private fun loadUsername() {
        username = UserSettingsPref.currentUserName.orEmpty()
        // An empty name shows the add prompt with the add icon; otherwise the name is shown with
        // the edit icon.
        view?.setUsername(
            if (username.isEmpty()) context.getString(R.string.add_name) else username,
            if (username.isEmpty()) R.drawable.ic_add_blue else R.drawable.ic_edit_22x22
        )
    }

    fun unbind() {
        view = null
        // clear rather than dispose keeps the container usable, so a later bind can add
        // subscriptions again.
        disposables.clear()
        userAccountInteractor.unbind()
    }

    fun changeCity(city: TaxiService) {
        orderService.updateCity(city.id)
            .compose(Rx2Utils.runCompletableInBackground())
            .subscribe(
                {
                    // Runs only after the server accepts the new city; on error no preference
                    // changes and the view only shows an error.
                    UserSettingsPref.modifiedSinceServiceTranslations = ""
                    UserSettingsPref.latestTimeServiceSelected = System.currentTimeMillis()
                    TaxiServicePreference.changeCity = true
                    TaxiServicePreference.saveTaxiService(city)
                    UserSettingsPref.clearUserData()
                    view?.openSplashScreen()
                },
                {
                    view?.showError()
                }
            )
            .let(disposables::add)
    }

    /**
     * username is updated only in onSuccess, so on error it keeps its previous value.
     */
    fun changeUsername(name: String) {
        userAccountInteractor.updateUserName(
            name,
            onSuccess = {
                this.username = name
                view?.setUsername(
                    if (name.isEmpty()) context.getString(R.string.add_name) else name,
                    if (name.isEmpty()) R.drawable.ic_add_blue else R.drawable.ic_edit_22x22
                )
            },
            onError = {
                view?.showError()
            }
        )
    }

    fun changeLanguage(language: AppLocale) {
        // Russian is sent to the server as Ukrainian
        val appLocale = if (language == AppLocale.RUSSIAN) AppLocale.UKRAINIAN else language
        // The server gets the language code of the locale's raw Locale, with Russian replaced by
        // Ukrainian.
        registrationService.updateLanguage(appLocale.raw.language)
            .compose(Rx2Utils.runCompletableInBackground())
            .subscribe(
                {
                    UserSettingsPref.modifiedSinceCommonTranslations = ""
                    UserSettingsPref.modifiedSinceServiceTranslations = ""
                    // The view gets the language the user chose, not the one sent, so Russian
                    // stays Russian on screen.
                    view?.onLanguageChanged(language)
                },
                {
                    view?.showError()
                }
            )
            .let(disposables::add)
    }

    interface View {
        fun setCity(city: String)
        fun setPhoneNumber(phone: String)
        fun setLanguage(language: String)
        fun onLanguageChanged(language: AppLocale)
        fun setTheme(theme: String)
        fun setUsername(name: String, iconRes: Int)
        fun onCitiesLoad(all: List<TaxiService>, selected: TaxiService?)
        fun showError()
        fun openSplashScreen()
    }
}
