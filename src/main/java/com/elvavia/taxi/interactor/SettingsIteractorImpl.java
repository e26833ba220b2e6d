/*
 * Backs a settings screen. It loads the list of taxi services (cities) together with the current
 * service id, and sends a language change to the server. Both calls run in the background through
 * Rx2Utils and report to the OnListener given to the constructor. Their subscriptions share one
 * CompositeDisposable, which unsubscribeAll clears.
 */
package com.elvavia.taxi.interactor;

import com.elvavia.taxi.api.retrofit.UniversalServices;
import com.elvavia.taxi.api.retrofit.service.OrderService;
import com.elvavia.taxi.api.retrofit.service.RegistrationService;
import com.elvavia.taxi.api.retrofit.service.StartService;
import com.elvavia.taxi.features.language.AppLocale;
import com.elvavia.taxi.model.city.TaxiService;
import com.elvavia.taxi.util.Logger;
import com.elvavia.taxi.util.Rx2Utils;
import com.elvavia.taxi.util.TaxiServicePreference;
import com.elvavia.taxi.util.UserSettingsPref;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class SettingsIteractorImpl {

    private final OnListener mOnSettingsListener;
    private final CompositeDisposable cs = new CompositeDisposable();
    private final StartService mCitiesService;
    private final OrderService mOrderService;
    private final RegistrationService mRegistrationService;
    private Disposable mSbCities;

    public SettingsIteractorImpl(OnListener onDataListener) {
        this.mOnSettingsListener = onDataListener;
        this.mCitiesService = UniversalServices.createStartService();
        this.mOrderService = UniversalServices.createRetrofitService(OrderService.class);
        this.mRegistrationService = UniversalServices.createRegistrationService();
    }

    public void getAllCities() {
        cs.add(mOrderService
            .getServices()
            .compose(Rx2Utils.runFlowableInBackground())
            .subscribe(response -> {
                // The current service id is read when the response arrives, so a stored taxi
                // service must exist at that point.
                mOnSettingsListener.gotCitiesArray(response.getData(), TaxiServicePreference.getTaxiService().getId());
            }, throwable -> {
                // Failures are only logged, and the listener gets no callback.
                Logger.log(this,throwable,"getAllCities", null);
            }));
    }

    public void unsubscribeAll() {
        cs.clear();
    }

    public void changeLanguage(AppLocale appLocale) {
        // Russian is sent to the server as Ukrainian; the listener still gets the chosen locale
        AppLocale serverLocale = appLocale.equals(AppLocale.RUSSIAN) ? AppLocale.UKRAINIAN : appLocale;
        // The server receives only the language code of the locale's underlying Locale, taken from
        // getRaw().getLanguage().
        cs.add(mRegistrationService.updateLanguage(serverLocale.getRaw().getLanguage())
            .compose(Rx2Utils.runCompletableInBackground())
            .subscribe(() -> {
                    // Both modified-since markers are reset to empty only after the server accepts
                    // the change.
                    UserSettingsPref.INSTANCE.setModifiedSinceCommonTranslations("");
                    UserSettingsPref.INSTANCE.setModifiedSinceServiceTranslations("");
                    mOnSettingsListener.onLanguageChanged(appLocale);
                },
                mOnSettingsListener::onLanguageChangeFailed));
    }

    public interface OnListener {
        void gotCitiesArray(List<TaxiService> data, long cityId);
        void onLanguageChanged(AppLocale appLanguage);
        void onLanguageChangeFailed(Throwable e);
    }
}
