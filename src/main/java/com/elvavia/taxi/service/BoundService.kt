/*
 * While the service lives, a repeating timer asks the server to update the city for the current
 * taxi service once a day. The first tick is timed to land 24 hours after the last stored
 * successful update. That timestamp is written only when a request succeeds.
 */
package com.elvavia.taxi.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class BoundService : Service() {

    private val orderService = UniversalServices.createRetrofitService(OrderService::class.java)
    private var disposabled = CompositeDisposable()

    override fun onCreate() {
        super.onCreate()
        // Update the city once a day, the first time when a day has passed since the last update
        val interval = TimeUnit.HOURS.toMillis(24)
        // This is the time left until a day has passed since the last update. For example, an
        // update 20 hours ago gives 4 hours. A negative value means over a day has passed, so the
        // timer fires at once.
        val futureTime = interval - System.currentTimeMillis() + UserSettingsPref.lastCityUpdateTime
        disposabled.add(
            Observable
                .interval(if (futureTime > 0) futureTime else 0, interval, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A tick with no taxi service or no id sends nothing, and errors from the
                    // timer and from the request are ignored.
                    TaxiServicePreference.getTaxiService()?.id?.let {
                        disposabled.add(orderService.updateCity(it).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                UserSettingsPref.lastCityUpdateTime = System.currentTimeMillis()
                            }, {}))
                    }
                }, {})
        )
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // This disposes the timer and any update requests still in flight, because all of them
        // were added to this composite.
        disposabled.clear()
    }
}
