/*
 * Loads the list of taxi services for the splash screen and relays the result to the View.
 * initialize calls getCities, which signals connecting and then hands off to an interactor that
 * reports back through this class's listener methods. Both error paths, a server error or a thrown
 * exception, show the same disconnected state. View calls are skipped once onDestroy clears the
 * view.
 */
package com.elvavia.taxi.presenter;

import com.elvavia.taxi.interactor.SplashCitiesInteractorImpl;
import com.elvavia.taxi.model.ErrorServer;
import com.elvavia.taxi.model.city.TaxiService;
import com.elvavia.taxi.presenter.contract.BaseView;

import java.util.List;

public class SplashCitiesPresenterImpl extends BasePresenter implements SplashCitiesInteractorImpl.OnListener {

    private SplashCitiesPresenterImpl.View view;

    public SplashCitiesPresenterImpl(SplashCitiesPresenterImpl.View dataCitiesView) {
        this.view = dataCitiesView;
    }

    @Override
    public void initialize() {
        getCities();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public boolean isExistLink() {
        return view != null;
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    public void getCities() {
        if(isExistLink()) view.onConnecting();
        // The interactor is not stored; it gets this presenter as its listener and answers through
        // completedGetCities or one of the error methods.
        new SplashCitiesInteractorImpl(this);
    }

    @Override
    public void completedGetCities(List<TaxiService> citiesArray) {
        if (isExistLink()) view.showCities(citiesArray);
    }

    @Override
    public void errorServerResponse(ErrorServer errorServer) {
        if(isExistLink())
            view.onDisconnected();
    }

    @Override
    public void errorPerfomanceCode(Throwable t) {
        if(isExistLink())
            view.onDisconnected();
    }

    public interface View extends BaseView {

        void showCities(List<TaxiService> citiesArray);
        void onDisconnected();
        void onConnecting();

    }
}
