/*
 * Keeps the most recent size pushed items, oldest first, and finds them by equality or by
 * predicate.
 */
package com.elvavia.taxi.util

class Buffer<T>(private val size: Int = 10) {

    private var items: MutableList<T> = mutableListOf()

    fun push(item: T) {
        items.add(item)
        if (items.size > size) {
            // With size 10, the eleventh push drops the oldest item, so at most 10 remain.
            items.removeFirst()
        }
    }

    operator fun contains(item: T) = item in items

    operator fun contains(predicate: (T) -> Boolean) = get(predicate) != null

    /**
     * Scans from oldest to newest and returns the first match, or null if nothing matches.
     */
    operator fun get(predicate: (T) -> Boolean): T? {
        for (item in items) {
            if (predicate.invoke(item)) {
                return item
            }
        }
        return null
    }
}
