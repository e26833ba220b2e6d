package com.elvavia.taxi.ui.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Fragment kept across configuration changes, so its fields (the presenter of BindFragment)
 * survive a rotation. Its view is still recreated.
 */
open class RetainedFragment : Fragment() {

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }
}
