/*
 * Contract for presenters that attach a view of type V and release it.
 */
package com.elvavia.taxi.presenter

interface BindPresenter<V> {
    fun bindView(view: V)
    fun unbindView()
}
