/*
 * Shows the settings screen: a list of rows whose taps are dispatched by position, plus overlay
 * views for language, theme and city choice. The activity is the View for SettingsPresenterImpl,
 * so the presenter's results come back as calls to showInfo, onShowDialogCitiesList,
 * updateAppLanguage, openSplashScreen and showNetworkError. Those in turn fill the adapter, open
 * the city picker or restart the app. Back presses close an open language or city overlay before
 * leaving the screen.
 */
package com.elvavia.taxi.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ActivitySettingsBinding
import com.elvavia.taxi.extension.isVisible
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.features.language.AppLocale
import com.elvavia.taxi.features.language.interactor.DefaultLocaleStorage
import com.elvavia.taxi.model.InformationList
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.presenter.SettingsPresenterImpl
import com.elvavia.taxi.ui.activity.login.LoginActivity
import com.elvavia.taxi.ui.adapter.InformationListAdapter
import com.elvavia.taxi.ui.customview.selectcity.SelectCityView
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref

class SettingsActivity : BaseActivity(),
    InformationListAdapter.OnItemClickListener, SettingsPresenterImpl.View,
    SelectCityView.Callback {

    /**
     * Built during field initialization with this activity as its View, before onCreate has run.
     */
    private val presenter = SettingsPresenterImpl(this)

    /**
     * Lazy, so the layout is inflated only on first use, which is setContentView in onCreate.
     */
    private val binding by lazy { ActivitySettingsBinding.inflate(layoutInflater) }
    private val adapter = InformationListAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The loader starts hidden; only the theme listeners below toggle it.
        binding.llThemeLoader.showOrGone(false)
        binding.rvItems.layoutManager = LinearLayoutManager(this)
        binding.rvItems.adapter = adapter
        // The adapter is attached before the presenter starts, so any list it sends through
        // showInfo has a RecyclerView to fill.
        presenter.initialize()
        with(binding) {
            toolbarView.setOnNavigationBackIconClickListener {
                finish()
            }
            languageView.setOnLanguageSelectedListener(presenter::changeLanguage)
            // A theme change shows the loader and runs presenter.resume() again; the applied
            // listener hides the loader once the theme is in place.
            themeView.setOnThemeChangedListener {
                // show theme changing loader
                llThemeLoader.showOrGone(true)
                presenter.resume()
            }
            themeView.setOnThemeAppliedListener {
                // hide theme changing loader
                llThemeLoader.showOrGone(false)
            }
            selectCityView.setCallback(this@SettingsActivity)
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the delete-account screen closes settings; a cancelled deletion
        // leaves it open.
        if (requestCode == DeleteAccountActivity.REQUEST_DELETE) {
            // Account was deleted, close settings
            if (resultCode == RESULT_OK) {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    /**
     * Rows are matched by index alone, so the order of the list given to showInfo decides what
     * each tap does; positions above 4 do nothing.
     */
    override fun onItemClick(view: View, position: Int) {
        when (position) {
            0 -> presenter.onCityClick()
            1 -> presenter.onPhoneClick()
            2 -> {
                binding.languageView.show()
            }
            3 -> {
                binding.themeView.show()
            }
            4 -> {
                startActivityForResult(
                    Intent(this, DeleteAccountActivity::class.java),
                    DeleteAccountActivity.REQUEST_DELETE
                )
            }
        }
    }

    override fun onStartActivityRegistration() {
        val intent = LoginActivity.newIntent(this).apply {
            putExtra("change_number_phone", true)
        }
        // Opened with request code 3 and the change-number extra; onActivityResult has no branch
        // for code 3, so that result only reaches super.
        startActivityForResult(intent, 3)
    }

    override fun onShowDialogCitiesList(citiesArray: MutableList<TaxiService>) {
        binding.selectCityView.setCities(citiesArray)
        // Preselects the stored service when there is one; otherwise the picker opens with no
        // selection.
        TaxiServicePreference.getTaxiService()?.let {
            binding.selectCityView.selectCity(it)
        }
        binding.selectCityView.show(true)
    }

    override fun showInfo(info: List<InformationList>) {
        adapter.setInfoList(info)
    }

    /**
     * Stores the locale, reapplies it to the context, clears user data, starts SplashActivity in a
     * new cleared task, then ends the process right away.
     */
    override fun updateAppLanguage(locale: AppLocale) {
        DefaultLocaleStorage.getInstance().appLocale = locale
        adjustContext()
        UserSettingsPref.clearUserData()
        val intent = Intent(this, SplashActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
        Process.killProcess(Process.myPid())
        System.exit(0)
    }

    override fun showNetworkError() {
        Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show()
    }

    /**
     * Starts SplashActivity in a new cleared task and finishes this screen.
     */
    override fun openSplashScreen() {
        Intent(this, SplashActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(this)
        }
        finish()
    }

    /**
     * Language overlay closes first, then the city picker; the theme view is not checked, so back
     * leaves the screen even while it is shown.
     */
    override fun onBackPressed() {
        when {
            binding.languageView.isVisible() -> {
                binding.languageView.hide()
            }
            binding.selectCityView.isVisible() -> {
                binding.selectCityView.show(false)
            }
            else -> {
                super.onBackPressed()
            }
        }
    }

    /**
     * The picked city goes straight to the presenter.
     */
    override fun onCitySelected(view: SelectCityView, city: TaxiService) {
        presenter.onCitySelected(city)
    }
}
