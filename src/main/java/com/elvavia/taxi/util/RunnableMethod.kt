/*
 * Says whether work is posted at once or after delayMills milliseconds.
 */
package com.elvavia.taxi.util

sealed interface RunnableMethod {
    class PostDelayed(val delayMills: Long) : RunnableMethod
    object Post : RunnableMethod
}
