/*
 * Holds the day-month and hour-minute date pattern strings shared inside the adapter package,
 * under the JVM class name MainOrderAdapterKt.
 */
@file:JvmName("MainOrderAdapterKt")

package com.elvavia.taxi.ui.adapter

internal const val dateFormat = "dd.MM"
internal const val timFormat = "HH:mm"
