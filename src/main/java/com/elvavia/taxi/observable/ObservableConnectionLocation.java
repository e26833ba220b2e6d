/*
 * Emits whether location can be obtained: true if the GPS or network provider is enabled, and
 * false otherwise or on any error. Each subscription runs one check through the app's
 * LocationManager and emits a single value, with no onCompleted call.
 */
package com.elvavia.taxi.observable;

import android.content.Context;
import android.location.LocationManager;

import com.elvavia.taxi.App;

import rx.Observable;
import rx.Subscriber;

public class ObservableConnectionLocation extends Observable<Boolean> {

    LocationManager mLocationManager = null;

    public ObservableConnectionLocation() {
        // The check runs inside call, so it repeats on every subscribe and reflects the provider
        // state at that moment.
        super(new OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber subscriber) {
                LocationManager mLocationManager;
                try {
                    mLocationManager = (LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE);
                    if (mLocationManager != null) {
                        // False only when both providers are off; one enabled provider is enough
                        // for true.
                        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                                !mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                            subscriber.onNext(false);
                        } else {
                            subscriber.onNext(true);
                        }
                    } else
                        subscriber.onNext(false);
                } catch (Exception e) {
                    // Any exception is turned into false, so subscribers get a value here instead
                    // of onError.
                    subscriber.onNext(false);
                }
            }
        });
    }

}
