/*
 * Shows the user's profile and passes every edit to ProfilePresenter, which answers through the
 * View methods that fill in the text rows. onCreate binds the presenter and wires each row to a
 * dialog, an overlay view or another activity. The city, name and language choices come back
 * through callbacks and are forwarded to the presenter. onStart asks the presenter to load data,
 * and onDestroy unbinds it. A language change restarts the whole app from the splash screen.
 */
package com.elvavia.taxi.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ActivityProfileBinding
import com.elvavia.taxi.extension.isVisible
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.features.language.AppLocale
import com.elvavia.taxi.features.language.interactor.DefaultLocaleStorage
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.presenter.ProfilePresenter
import com.elvavia.taxi.ui.activity.favourites.FavouritesActivity
import com.elvavia.taxi.ui.activity.login.LoginActivity
import com.elvavia.taxi.ui.customview.selectcity.SelectCityView
import com.elvavia.taxi.ui.dialog.UserNameDialog
import com.elvavia.taxi.util.UserSettingsPref
import kotlin.system.exitProcess

class ProfileActivity : BaseActivity(),
        ProfilePresenter.View,
        SelectCityView.Callback,
        UserNameDialog.Callback {

    companion object {

        fun newIntent(packageContext: Context): Intent =
                Intent(packageContext, ProfileActivity::class.java)
    }

    private val presenter = ProfilePresenter()
    private val binding by lazy { ActivityProfileBinding.inflate(layoutInflater) }
    /**
     * The launcher is registered when the activity is constructed, before it starts. RESULT_OK
     * from DeleteAccountActivity closes this screen, and any other result leaves it open.
     */
    private val deleteAccountLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                finish()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // This makes the activity the target of the presenter's View callbacks, and it runs before
        // any listener can call the presenter or onStart can start it.
        presenter.bind(this)
        binding.toolbarView.setOnNavigationBackIconClickListener { finish() }
        binding.clCity.setOnClickListener { binding.selectCityView.show(show = true) }
        binding.clName.setOnClickListener {
            // The dialog is prefilled with the presenter's current name, and the entered name
            // comes back through onNameSet.
            val dialog = UserNameDialog.newInstance(presenter.username)
            dialog.show(supportFragmentManager, "UserNameDialog")
        }
        binding.clPhone.setOnClickListener {
            startActivity(LoginActivity.newIntent(this))
        }
        binding.clFavourites.setOnClickListener {
            startActivity(FavouritesActivity.newIntent(this))
        }
        binding.clLanguage.setOnClickListener { binding.languageView.show() }
        binding.clTheme.setOnClickListener { binding.themeView.show() }
        binding.clDeleteAccount.setOnClickListener {
            deleteAccountLauncher.launch(DeleteAccountActivity.newIntent(this))
        }
        binding.selectCityView.setCallback(this)
        // The loader covers the screen from when a theme is picked until the theme view reports it
        // has been applied.
        binding.themeView.setOnThemeChangedListener {
            binding.llThemeLoader.showOrGone(true)
        }
        binding.themeView.setOnThemeAppliedListener {
            binding.llThemeLoader.showOrGone(false)
        }
        binding.languageView.setOnLanguageSelectedListener {
            presenter.changeLanguage(it)
        }
    }

    override fun onStart() {
        super.onStart()
        // This runs on every onStart, so the profile reloads each time the screen comes back to
        // the front, for example after LoginActivity or FavouritesActivity closes.
        presenter.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unbind()
    }

    override fun setCity(city: String) {
        binding.tvCity.text = city
    }

    override fun setUsername(name: String, iconRes: Int) {
        binding.tvName.text = name
        binding.ivNameEdit.setImageResource(iconRes)
    }

    override fun setPhoneNumber(phone: String) {
        binding.tvPhone.text = phone
    }

    override fun setLanguage(language: String) {
        binding.tvLanguage.text = language
    }

    override fun setTheme(theme: String) {
        binding.tvTheme.text = theme
    }

    override fun showError() {
        Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show()
    }

    override fun openSplashScreen() {
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so the splash
        // screen becomes the only one left.
        startActivity(
            Intent(this, SplashActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        finish()
    }

    override fun onCitiesLoad(all: List<TaxiService>, selected: TaxiService?) {
        binding.selectCityView.setCities(all)
        // When there is no selection, the list is still filled, but no city is marked.
        selected?.let {
            binding.selectCityView.selectCity(it)
        }
    }

    override fun onLanguageChanged(language: AppLocale) {
        //set new locale values
        DefaultLocaleStorage.getInstance().appLocale = language
        adjustContext()
        UserSettingsPref.clearUserData()

        val intent = Intent(this, SplashActivity::class.java)
        intent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        // The splash intent is sent first, and then this process is ended. The app therefore
        // starts again in a new process instead of going on with the old locale state.
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }

    override fun onCitySelected(view: SelectCityView, city: TaxiService) {
        presenter.changeCity(city)
    }

    override fun onBackPressed() {
        // Only the first visible overlay is closed on each back press, checked in the order city,
        // language, theme. The activity is left only when none of them is showing.
        when {
            binding.selectCityView.isVisible() -> binding.selectCityView.show(show = false)
            binding.languageView.isVisible() -> binding.languageView.hide()
            binding.themeView.isVisible() -> binding.themeView.hide()
            else -> super.onBackPressed()
        }
    }

    override fun onNameSet(dialog: UserNameDialog, name: String) {
        presenter.changeUsername(name)
    }
}
