/*
 * Holds one flag, wasShown, delegated to StorageProperty with true.
 */
package com.elvavia.taxi.util

import kotlin.jvm.JvmStatic

object OverdraftPreferences {

    @JvmStatic
    var wasShown: Boolean by StorageProperty(true)
}
