/*
 * Stores one token string in its own preferences file, which TokenPrefProvider opens lazily on the
 * first save or read.
 */
package com.elvavia.taxi.util

import android.content.SharedPreferences

object TokenPreference {

    private val pref: SharedPreferences by lazy(TokenPrefProvider)

    @JvmStatic
    fun saveToken(token: String) {
        pref.edit().putString(KEY_TOKEN, token).apply()
    }

    @JvmStatic
    fun getToken(): String {
        // Returns "" until a token is saved.
        return pref.getString(KEY_TOKEN, "")!!
    }

    private const val SHARED_PREF_NAME = "token_shared_preference"
    private const val KEY_TOKEN = "key_token"
}
