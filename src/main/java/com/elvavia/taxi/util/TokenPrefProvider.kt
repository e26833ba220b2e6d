/*
 * Opens App.instance's private 'token_shared_preference' file; mode 0 is MODE_PRIVATE.
 */
package com.elvavia.taxi.util

import android.content.SharedPreferences
import com.elvavia.taxi.App

internal object TokenPrefProvider : Function0<SharedPreferences> {
    override fun invoke(): SharedPreferences = App.instance.getSharedPreferences(
        "token_shared_preference", 0
    )
}
