/*
 * Hands back App.localeDao() as a no-argument function, fit for lazy delegate initializers.
 */
package com.elvavia.taxi.util

import com.elvavia.taxi.App
import com.elvavia.taxi.api.data.LocaleDao

internal object LocaleDaoProvider : Function0<LocaleDao> {
    override fun invoke() = App.localeDao()
}
