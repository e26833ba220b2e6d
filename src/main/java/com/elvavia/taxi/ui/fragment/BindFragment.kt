/*
 * Base fragment that binds its presenter to the view lifecycle: bound after the view is created,
 * unbound when it is destroyed.
 */
package com.elvavia.taxi.ui.fragment

import android.os.Bundle
import android.view.View
import com.elvavia.taxi.presenter.BindPresenter

@Suppress("UNCHECKED_CAST")
abstract class BindFragment<V : Any> : RetainedFragment() {

	/**
	 * Lazily uses the class simple name; the !! throws for classes without one, such as anonymous
	 * ones.
	 */
	val fragmentTag by lazy { this::class.simpleName!! }

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The unchecked cast requires the subclass itself to implement V.
		getPresenter().bindView(this as V)
	}

	override fun onDestroyView() {
		super.onDestroyView()
		getPresenter().unbindView()
	}

	protected abstract fun getPresenter(): BindPresenter<V>
}
