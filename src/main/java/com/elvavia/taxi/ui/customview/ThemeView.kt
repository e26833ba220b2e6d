/*
 * A bottom sheet where the user picks system, light or dark appearance. Tapping a row stores the
 * choice, calls the change listener and hides the sheet. After a short delay it switches
 * AppCompat's default night mode and calls the applied listener. Each time show runs, it refreshes
 * the check marks from storage, and below Android 10 it removes the system option.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatDelegate
import com.elvavia.taxi.databinding.ViewThemeBinding
import com.elvavia.taxi.extension.safePostDelayed
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.features.theme.AppTheme
import com.elvavia.taxi.features.theme.interactor.DefaultThemeStorage
import com.elvavia.taxi.features.theme.interactor.ThemeStorage

class ThemeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseBottomView(context, attrs, defStyleAttr) {

    private var onThemeChangedListener: ((AppTheme) -> Unit)? = null
    internal var onThemeAppliedListener: (() -> Unit)? = null
    private val binding: ViewThemeBinding by lazy {
        ViewThemeBinding.inflate(LayoutInflater.from(context), this, false)
    }

    /**
     * A shared storage object. Its appTheme is read to draw the check marks and written when the
     * user picks a theme.
     */
    private val themeStorage: ThemeStorage = DefaultThemeStorage

    init {
        bindView()
        setUpListeners()
    }

    private fun bindView() {
        addBottomView(binding.root)
    }

    private fun setUpListeners() {
        binding.ivClose.setOnClickListener {
            hide()
        }

        binding.llSystem.setOnClickListener {
            updateTheme(AppTheme.SYSTEM, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
        binding.llLight.setOnClickListener {
            updateTheme(AppTheme.LIGHT, AppCompatDelegate.MODE_NIGHT_NO)
        }
        binding.llDark.setOnClickListener {
            updateTheme(AppTheme.DARK, AppCompatDelegate.MODE_NIGHT_YES)
        }
    }

    private fun updateTheme(theme: AppTheme, appCompatMode: Int) {
        // Picking the theme that is already active does nothing, so no listener fires and the
        // night mode is not applied again.
        if (themeStorage.appTheme == theme) return

        themeStorage.appTheme = theme
        onThemeChangedListener?.invoke(theme)
        hide()

        // The mode switch is delayed so the sheet is already hidden when setDefaultNightMode runs,
        // since that call can recreate running activities.
        safePostDelayed(500) {
            AppCompatDelegate.setDefaultNightMode(appCompatMode)
            onThemeAppliedListener?.invoke()
        }
    }

    override fun show() {
        val themeValue = themeStorage.appTheme

        // Following the system setting is only offered from Android 10 (Q). On older versions the
        // row and its divider are hidden, and a stored SYSTEM value shows Light as checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.ivSystemCheck.showOrGone(themeValue == AppTheme.SYSTEM)
            binding.ivLightCheck.showOrGone(themeValue == AppTheme.LIGHT)
            binding.ivDarkCheck.showOrGone(themeValue == AppTheme.DARK)
        } else {
            binding.llSystem.showOrGone(false)
            binding.vTopDivider.showOrGone(false)
            binding.ivLightCheck.showOrGone(arrayOf(AppTheme.LIGHT, AppTheme.SYSTEM).contains(themeValue))
            binding.ivDarkCheck.showOrGone(themeValue == AppTheme.DARK)
        }

        super.show()
    }

    fun setOnThemeChangedListener(listener: (theme: AppTheme) -> Unit) {
        onThemeChangedListener = listener
    }

    fun setOnThemeAppliedListener(listener: () -> Unit) {
        onThemeAppliedListener = listener
    }

}
