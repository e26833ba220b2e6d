/*
 * Sublist helpers that return a fallback instead of throwing on bad indices.
 */
package com.elvavia.taxi.extension

fun <T> List<T>.safeSublist(fromIndex: Int, toIndex: Int): List<T> =
    kotlin.runCatching { subList(fromIndex, toIndex) }.getOrDefault(listOf())

fun <T> List<T>.getFirstItemsCount(count: Int) =
    kotlin.runCatching { subList(0, count) }.getOrDefault(this)
