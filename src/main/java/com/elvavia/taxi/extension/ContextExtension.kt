/*
 * Context extensions that answer questions about the device, theme and settings, and wrap starting
 * activities and registering receivers so callers need neither try/catch nor SDK branching.
 */
package com.elvavia.taxi.extension

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import android.util.TypedValue

fun Context.isAppInstalled(packageName: String): Boolean {
    val pm: PackageManager = packageManager
    return try {
        pm.getPackageInfo(packageName, PackageManager.GET_META_DATA)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

fun Context.getAttrColor(attr: Int): Int {
    val typedValue = TypedValue()
    // The boolean result is ignored, so an attribute that does not resolve returns the TypedValue
    // default data of 0.
    theme.resolveAttribute(attr, typedValue, true)
    return typedValue.data
}

fun Context.isNightMode(): Boolean {
    // A null resources or configuration yields null, which is not equal to UI_MODE_NIGHT_YES and
    // so counts as day mode.
    val currentNightMode = resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)
    return currentNightMode == Configuration.UI_MODE_NIGHT_YES
}

fun Context.areSystemAnimationsEnabled(): Boolean {
    val duration: Float =
        Settings.Global.getFloat(contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f)

    val transition: Float =
        Settings.Global.getFloat(contentResolver, Settings.Global.TRANSITION_ANIMATION_SCALE, 1f)
    // Either scale set to 0 counts as disabled; a setting that is absent defaults to 1 and counts
    // as enabled.
    return duration != 0f && transition != 0f
}

/**
 * Returns the Result, so a failure such as no activity handling the intent is held rather than
 * thrown.
 */
fun Context.safeStartActivity(intent: Intent) =
    kotlin.runCatching { startActivity(intent) }

fun Context.registerNotExportedReceiver(receiver: BroadcastReceiver, filter: IntentFilter) =
    run {
        // The RECEIVER_NOT_EXPORTED overload exists only from API 33, so older versions fall back
        // to the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }
    }
