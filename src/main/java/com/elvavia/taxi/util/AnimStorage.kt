/*
 * Holds the splash animation state and the animation display flags as properties delegated to
 * StorageProperty, each with the default passed in.
 */
package com.elvavia.taxi.util

import com.elvavia.taxi.model.AssetDetails

object AnimStorage {
    const val SPLASH_ANIM = "splash_screen_icon"

    var isLoadedSplashAnim by StorageProperty(false)
    var splashAnimDetails by StorageProperty<AssetDetails?>()
    var jsonSplashAnim by StorageProperty("")
    var isIntercityAnimShown by StorageProperty(false)
    var animLineShownAnimaCount by StorageProperty(0)

}
