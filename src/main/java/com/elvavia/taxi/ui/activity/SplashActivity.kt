package com.elvavia.taxi.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ActivitySplashBinding
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.model.OrderPreview
import com.elvavia.taxi.model.SerializableContainerArrays
import com.elvavia.taxi.presenter.SplashPresenterImpl
import com.elvavia.taxi.ui.activity.login.LoginActivity
import com.elvavia.taxi.ui.dialog.SimpleAlertDialog
import com.elvavia.taxi.util.AnimStorage
import com.elvavia.taxi.util.PhoneUtils

/**
 * Launcher screen. It shows the splash animation while the presenter checks the app version and
 * loads the city settings, then opens the screen the presenter asks for and finishes. An app link
 * (intent data) opens the shared ride it points to.
 */
class SplashActivity : BaseActivity(), SplashPresenterImpl.View, SimpleAlertDialog.Callback {

    private val binding by lazy { ActivitySplashBinding.inflate(layoutInflater) }

    private lateinit var presenter: SplashPresenterImpl

    private var updateDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        binding.llNoConnection.showOrGone(false)
        binding.buttonUpdateSplashScreen.showOrGone(false)
        binding.progressBarSplashScreen.showOrGone(false)
        setUpListeners()
        initSplashAnimation()

        presenter = SplashPresenterImpl(
            this,
            intent.getStringExtra(MainOrderActivity.EXTRA_ORDER_ID),
            intent.data
        )
        presenter.initialize()
    }

    override fun onResume() {
        super.onResume()
        // Checks the version again each time, also after returning from the store.
        presenter.resume()
    }

    override fun onDestroy() {
        updateDialog?.dismiss()
        presenter.onDestroy()
        super.onDestroy()
    }

    private fun setUpListeners() {
        binding.btnReconnect.setOnClickListener {
            binding.btnReconnect.showLoading(true)
            presenter.onRetryClick()
        }
        binding.buttonUpdateSplashScreen.setOnClickListener { openStore() }
        binding.tvOrderByNumber.setOnClickListener {
            PhoneUtils.call(this, getString(R.string.call_phone))
        }
    }

    /**
     * Plays the animation downloaded by AssetIntentService, if there is one. Without it the layout
     * stays as it is.
     */
    private fun initSplashAnimation() {
        val json = AnimStorage.jsonSplashAnim
        if (json.isEmpty()) {
            AnimStorage.isLoadedSplashAnim = false
            return
        }
        binding.animView.setFailureListener { AnimStorage.isLoadedSplashAnim = false }
        binding.animView.addLottieOnCompositionLoadedListener { AnimStorage.isLoadedSplashAnim = true }
        binding.animView.setAnimationFromJson(json, AnimStorage.SPLASH_ANIM)
        binding.animView.playAnimation()
    }

    /**
     * Called once the startup checks are done for a user without a city. The next screen opens
     * after a playing splash animation has ended.
     */
    override fun checkANimationState() {
        if (AnimStorage.isLoadedSplashAnim && binding.animView.isAnimating) {
            binding.animView.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    presenter.requestNextScreen()
                }
            })
        } else {
            presenter.requestNextScreen()
        }
    }

    override fun alreadyChoosedCity() {
        // An app link waits for its own result, openActiveOrder or showActiveOrderError.
        if (presenter.openedByDeeplink) return
        startActivity(newMainIntent())
        finish()
    }

    override fun openOrder(orderId: String) {
        if (presenter.openedByDeeplink) return
        startActivity(newMainIntent().putExtra(MainOrderActivity.EXTRA_ORDER_ID, orderId))
        finish()
    }

    private fun newMainIntent(): Intent {
        val mainIntent = Intent(this, MainOrderActivity::class.java)
        // The notification that started the app is shown by the main screen.
        intent.getStringExtra(MainOrderActivity.EXTRA_NOTIFICATION_ID)?.let {
            mainIntent.putExtra(MainOrderActivity.EXTRA_NOTIFICATION_ID, it)
        }
        return mainIntent
    }

    override fun openLoginScreen() {
        startActivity(LoginActivity.newIntent(this))
        finish()
    }

    override fun openCitiesScreen() {
        val intent = Intent(this, CitiesActivity::class.java)
        intent.putExtra("cities_array", SerializableContainerArrays(presenter.cities))
        startActivity(intent)
        finish()
    }

    override fun openActiveOrder(orderPreview: OrderPreview) {
        val intent = Intent(this, PerformanceOrderActivity::class.java)
        intent.putExtra(PerformanceOrderActivity.EXTRA_ORDER_PREVIEW, orderPreview)
        startActivity(intent)
        finish()
    }

    override fun showActiveOrderError() {
        SimpleAlertDialog.newInstance(
            getString(R.string.oops),
            getString(R.string.something_went_wrong),
            getString(R.string.text_ok),
            null,
            KEY_ACTIVE_ORDER_ERROR
        ).show(supportFragmentManager, "SimpleAlertDialog")
    }

    override fun showServiceInsNotAvailableService() {
        binding.progressBarSplashScreen.showOrGone(false)
        SimpleAlertDialog.newInstance(
            getString(R.string.oops),
            getString(R.string.something_went_wrong),
            getString(R.string.try_again_text),
            null,
            KEY_TRY_AGAIN
        ).show(supportFragmentManager, "SimpleAlertDialog")
    }

    override fun onPositiveButtonClicked(key: String) {
        when (key) {
            KEY_TRY_AGAIN -> presenter.onRetryClick()
            // Starts over without the link, as a normal launch.
            KEY_ACTIVE_ORDER_ERROR -> restart()
        }
    }

    /**
     * The token was cleared after the server refused it, so a fresh start runs without it.
     */
    override fun onInvalidToken() {
        restart()
    }

    private fun restart() {
        startActivity(Intent(this, SplashActivity::class.java))
        finish()
    }

    override fun showLoading() {
        binding.llNoConnection.showOrGone(false)
        binding.progressBarSplashScreen.showOrGone(true)
    }

    override fun hideProgress() {
        binding.progressBarSplashScreen.showOrGone(false)
    }

    override fun onConnectError() {
        binding.progressBarSplashScreen.showOrGone(false)
        binding.btnReconnect.showLoading(false)
        binding.llNoConnection.showOrGone(true)
    }

    /**
     * A newer version exists but this one is still supported: "later" goes on with the startup.
     */
    override fun showUpdateDialog() {
        updateDialog?.dismiss()
        updateDialog = AlertDialog.Builder(this)
            .setTitle(R.string.text_attention)
            .setMessage(R.string.update_app_message)
            .setPositiveButton(R.string.update_app) { _, _ -> openStore() }
            .setNegativeButton(R.string.text_close) { _, _ -> presenter.onCloseUpdateDialog() }
            .setCancelable(false)
            .show()
    }

    /**
     * This version is no longer supported, so the only way on is the store.
     */
    override fun showCriticalUpdateDialog() {
        binding.progressBarSplashScreen.showOrGone(false)
        binding.buttonUpdateSplashScreen.showOrGone(true)
        updateDialog?.dismiss()
        updateDialog = AlertDialog.Builder(this)
            .setTitle(R.string.text_attention)
            .setMessage(R.string.critical_update_app_message)
            .setPositiveButton(R.string.update_app) { _, _ -> openStore() }
            .setCancelable(false)
            .show()
    }

    private fun openStore() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }

    /**
     * The splash has its own reconnect panel.
     */
    override fun showNoInternetConnection(): Boolean = false

    override fun onLoginOut() {
    }

    companion object {
        private const val KEY_TRY_AGAIN = "try_again"
        private const val KEY_ACTIVE_ORDER_ERROR = "active_order_error"
    }
}
