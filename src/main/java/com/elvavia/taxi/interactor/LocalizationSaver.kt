/*
 * Writes the translations through the app's locale DAO, then re-emits the same list as a
 * single-item Flowable for the next stream step.
 */
package com.elvavia.taxi.interactor

import com.elvavia.taxi.App
import com.elvavia.taxi.api.data.Translate
import io.reactivex.Flowable
import org.reactivestreams.Publisher

internal object LocalizationSaver: (List<Translate>) -> Publisher<out List<Translate>> {
    override fun invoke(localization: List<Translate>): Publisher<out List<Translate>> {
        App.localeDao().insert(localization)
        return Flowable.just(localization)
    }
}
