/*
 * Lets a notification builder take a color resource id, which is resolved against the
 * application-wide context from App.instance.
 */
package com.elvavia.taxi.extension

import android.app.Notification
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.elvavia.taxi.App

fun Notification.Builder.setColorRes(@ColorRes colorRes: Int): Notification.Builder = setColor(ContextCompat.getColor(App.instance, colorRes))
