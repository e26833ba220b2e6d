/*
 * Bottom-sheet view that lets the user pick one of three app languages and reports the choice
 * through an optional callback. The current locale is read from storage once at construction and
 * marks its row with a check icon. Tapping the close icon hides the sheet. Tapping the current
 * language does nothing. Tapping another language invokes the listener and then hides the sheet.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.elvavia.taxi.databinding.ViewLanguageBinding
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.features.language.AppLocale
import com.elvavia.taxi.features.language.interactor.DefaultLocaleStorage
import com.elvavia.taxi.features.language.interactor.LocaleStorage

class LanguageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseBottomView(context, attributeSet, defStyleAttr) {

    private var onLanguageSelectedListener: ((AppLocale) -> Unit)? = null

    private val localeStorage: LocaleStorage = DefaultLocaleStorage.getInstance()
    /**
     * This is captured once, so the check marks and the same-language test do not follow later
     * storage changes while this view exists.
     */
    private val appLocale = localeStorage.appLocale

    private val binding: ViewLanguageBinding =
        ViewLanguageBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        bindView()
        setUpListeners()
    }

    private fun bindView() {
        addBottomView(binding.root)

        binding.ivUkrainianCheck.showOrGone(appLocale == AppLocale.UKRAINIAN)
        binding.ivRussianCheck.showOrGone(appLocale == AppLocale.RUSSIAN)
        binding.ivEnglishCheck.showOrGone(appLocale == AppLocale.ENGLISH)

    }

    private fun setUpListeners() {
        with(binding) {
            ivClose.setOnClickListener { hide() }
            llUkrainian.setOnClickListener { changeLanguage(AppLocale.UKRAINIAN) }
            llRussian.setOnClickListener { changeLanguage(AppLocale.RUSSIAN) }
            llEnglish.setOnClickListener { changeLanguage(AppLocale.ENGLISH) }
        }
    }

    private fun changeLanguage(newAppLocale: AppLocale) {
        // Choosing the already active language skips the callback and leaves the sheet open.
        if (appLocale == newAppLocale) {
            return
        }
        // With no listener set, the sheet still hides and nothing else happens.
        onLanguageSelectedListener?.invoke(newAppLocale)
        hide()
    }

    fun setOnLanguageSelectedListener(listener: ((AppLocale) -> Unit)?) {
        onLanguageSelectedListener = listener
    }
}
