package com.elvavia.taxi.model

/**
 * APP marks a fix from a mock provider, FUSE any other. The header carries the constant name.
 */
enum class LocationProvider {
    APP,
    FUSE
}
