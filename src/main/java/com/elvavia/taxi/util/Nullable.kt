/*
 * Sealed wrapper telling a missing value (Null) from a present one (NonNull).
 */
package com.elvavia.taxi.util

sealed class Nullable<T> (val data: T?) {
    class Null<T>: Nullable<T>(null)
    class NonNull<T>(val requiredData: T): Nullable<T>(requiredData)
}
