/*
 * Typed lookup of a fragment by tag, giving null if absent or of another type.
 */
package com.elvavia.taxi.extension

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

inline fun <reified T : Fragment> FragmentManager.findFragmentByTag(tag: String): T? =
    findFragmentByTag(tag) as? T
