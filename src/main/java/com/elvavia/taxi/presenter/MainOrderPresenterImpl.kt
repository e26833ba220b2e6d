/*
 * Keeps the main order screen in step with stored settings and a nullable view. initialize listens
 * for new promotion codes, resume pushes the stored phone, city, bonus and token state to the view
 * and may fetch a fresh balance, and onFirstCreate schedules a timed animation. Subscriptions from
 * initialize and onFirstCreate go into one container, while the bonus request is held on its own.
 * onDestroy drops the view and disposes both, so later callbacks find no view.
 */
package com.elvavia.taxi.presenter

import android.app.Activity
import android.os.Handler
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.presenter.contract.BaseView
import com.elvavia.taxi.util.CityHelper
import com.elvavia.taxi.util.Logger
import com.elvavia.taxi.util.PromotionCodePreferences
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.TokenPreference
import com.elvavia.taxi.util.UserSettingsPref
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * Presenter for main Order screen.
 */
class MainOrderPresenterImpl(private var view: View?) : BasePresenter() {

    companion object {

        private const val TAG = "MainOrderPresenterImpl"
    }

    /**
     * Back presses counted inside the reset window used by doubleClickButtonBack.
     */
    private var countClick: Int = 0
    /**
     * Latest bonus request, kept apart from disposables so onDestroy can dispose it directly.
     */
    private var subscription: Disposable? = null
    /**
     * Holds the promotion and animation subscriptions; clear() disposes them but leaves the
     * container usable.
     */
    private val disposables = CompositeDisposable()
    private var orderService: OrderService = UniversalServices.createRetrofitService(OrderService::class.java)
    private var userName = ""
    private val startService = UniversalServices.createStartService()

    override fun initialize() {
        val disposable = PromotionCodePreferences
            .hasNewPromotionCodesSubject
            .compose(Rx2Utils.runInBackground())
            .subscribe(Consumer {
                view?.showNewPromotionCodes(it)
            }, Consumer { })
        disposables.add(disposable)
    }

    override fun pause() {}

    /**
     * Refreshes the view from stored values each time the screen resumes.
     */
    override fun resume() {
        getPhoneNumber(UserSettingsPref.getPhone())
        val serviceType = TaxiServicePreference.getTaxiService()
        if (isExistLink() && serviceType != null) {
            val cityCode = serviceType.city
            val cityName = CityHelper.getName(cityCode)
            view!!.showCityName(cityName)
        }

        // The cached bonus is shown first, so the view has a value before any network reply.
        view!!.showBonus(UserSettingsPref.getBonus().toInt())
        // The balance is requested only when a token is stored and the bonus feature is enabled.
        if (TokenPreference.getToken().isNotEmpty() && TaxiServicePreference.getBonusEnabled()) {
            loadBonus()
        }

        if (isExistLink()) isExistToken(TokenPreference.getToken().isNotEmpty())
        if (isExistLink()) view!!.enableDrawerSwipes(UserSettingsPref.getPhone().isNotEmpty())
    }

    private fun loadBonus() {
        // Needs a stored taxi service, because its id is read with !! here.
        subscription = orderService
            .getAccount(TaxiServicePreference.getTaxiService()!!.id)
            .compose(Rx2Utils.runFlowableInBackground())
            .subscribe(Consumer {
                val bonus = it.data.balance
                // The new balance is saved even when the view has gone, so the next resume shows
                // it from the cache.
                UserSettingsPref.saveBonus(bonus)
                if (isExistLink()) {
                    view?.showBonus(bonus.toInt())
                }
            }, Consumer {
                Logger.log(this, it, "loadBonus", null)
            })
    }

    override fun isExistLink(): Boolean {
        return view != null
    }

    override fun onDestroy() {
        // The view is cleared before disposing, so callbacks still in flight see isExistLink() as
        // false.
        view = null
        Rx2Utils.disposeIfNeeded(subscription)
        disposables.clear()
    }

    private fun isExistToken(checkToken: Boolean) {
        if (isExistLink()) {
            view!!.showUserMenuItems(checkToken)
        }
    }

    private fun getPhoneNumber(phone: String) {
        if (isExistLink() && phone.isNotEmpty()) {
            view!!.showPhoneOnNavigationDrawer(phone)
        }
    }

// всплывающее сообщение для выхода из приложения
fun doubleClickButtonBack(activity: Activity) {

    // Example: first press gives count 1 and shows the toast; a second press before the 3000 ms
    // reset gives count 2 and finishes the activity; otherwise the delayed post sets the count
    // back to 0.
    countClick++
    val handler = Handler()

    if (countClick == 1) {
        view!!.onMessageToast()
    }

    if (countClick == 2) {
        activity.finish()
    }

    handler.postDelayed({ countClick = 0 }, 3000)

}

    /**
     * Runs only when the setting is on and the animation has been shown fewer than 4 times; it is
     * shown after 3 s and hidden at 8 s.
     */
    fun onFirstCreate() {
        if (!TaxiServicePreference.isValentineSetting) {
            return
        }

        val shownValentineAnimationTimes = UserSettingsPref.shownValentineAnimationTimes
        if (shownValentineAnimationTimes >= 4) {
            return
        }

        val disposableMsgIcon = Single.timer(3L, TimeUnit.SECONDS)
                .compose(Rx2Utils.runSingleInBackground())
                .subscribe(Consumer {
                    view?.showValentineAnimation(true)
                    // Built from the value read before the timer started, so a stored count of 2
                    // becomes 3.
                    val counter = shownValentineAnimationTimes + 1
                    UserSettingsPref.shownValentineAnimationTimes = counter
                }, Consumer { })
        disposables.add(disposableMsgIcon)

        val disposableHideMsgIcon = Single.timer(8L, TimeUnit.SECONDS)
                .compose(Rx2Utils.runSingleInBackground())
                .subscribe(Consumer {
                    view?.showValentineAnimation(false)
                }, Consumer { })
        disposables.add(disposableHideMsgIcon)
    }

    interface View : BaseView {

        fun showCityName(cityName: String)

        fun showServerError()

        fun showUserMenuItems(enabled: Boolean)

        fun showPhoneOnNavigationDrawer(phone: String)

        fun onMessageToast()

        fun onStartActivityHistoryRecentForResult()

        fun showBonus(bonus: Int)

        fun enableDrawerSwipes(enable: Boolean)

        fun showNewPromotionCodes(show: Boolean)

        fun showValentineAnimation(show: Boolean)

    }

}
