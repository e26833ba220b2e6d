/*
 * Maps each key-value pair of a translation map to one Translate entry.
 */
package com.elvavia.taxi.interactor

import com.elvavia.taxi.api.data.Translate

internal object LocalizationMapper: (Map<String, String>) -> List<Translate> {
    override fun invoke(translationMap: Map<String, String>): List<Translate> = translationMap.map { Translate(it.key, it.value) }
}
