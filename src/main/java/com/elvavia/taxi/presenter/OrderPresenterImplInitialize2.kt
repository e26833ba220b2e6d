/*
 * Error callback that discards any throwable, null included.
 */
package com.elvavia.taxi.presenter

internal object OrderPresenterImplInitialize2 : Function1<Throwable?, Unit> {
    override operator fun invoke(e: Throwable?) {
        // Errors are ignored
    }
}
