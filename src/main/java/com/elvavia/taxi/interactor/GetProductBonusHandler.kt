/*
 * Stores the bonus response's data on the given product, then passes that product to the order
 * listener.
 */
package com.elvavia.taxi.interactor

import com.elvavia.taxi.model.Response
import com.elvavia.taxi.model.product.Product
import com.elvavia.taxi.model.product.ProductBonus

internal class GetProductBonusHandler(
        private val product: Product,
        private val interactor: OrderIteractorImpl)
    : (Response<ProductBonus>) -> Unit {

    override fun invoke(response: Response<ProductBonus>) {
        product.productBonus = response.data
        interactor.mOnOrderListener.onGetProductBonus(product)
    }
}
