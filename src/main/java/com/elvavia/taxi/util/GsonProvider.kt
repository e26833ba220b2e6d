/*
 * Supplies a fresh default-configured Gson on each call, fit for lazy initializers.
 */
package com.elvavia.taxi.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder

internal object GsonProvider : Function0<Gson> {
    override fun invoke() = GsonBuilder().create()
}
