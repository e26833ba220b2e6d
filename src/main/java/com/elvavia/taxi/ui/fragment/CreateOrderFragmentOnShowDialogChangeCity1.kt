/*
 * Callable that asks the wrapped order presenter to confirm switching the current city.
 */
package com.elvavia.taxi.ui.fragment

import com.elvavia.taxi.presenter.OrderPresenterImpl

private class CreateOrderFragmentOnShowDialogChangeCity1(
    private val receiver: OrderPresenterImpl
) : () -> Unit {
    override fun invoke() {
        receiver.confirmChangeCurrentCity()
    }
}
